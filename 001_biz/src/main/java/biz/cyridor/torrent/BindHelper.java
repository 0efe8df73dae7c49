package biz.cyridor.torrent;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;

/**
 * Chooses the listening address of the peer connections and reports the address other peers
 * should connect to.
 */
public interface BindHelper {

	IoAcceptor bind(IBindable bindable) throws IOException;

	String getHost();

	Long getIp();

	int getPort();

	void setLocalAddress(InetSocketAddress inetAddress);

	String getLocalHostAddress();
}
