package biz.cyridor.torrent;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;

/**
 * Something that can listen on a given local address.
 */
public interface IBindable {

	IoAcceptor bind(InetSocketAddress address) throws IOException;
}
