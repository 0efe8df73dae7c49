/* Stand-in for the Apache AsyncWeb common library, which no registry serves: only the members biz.cyridor.asynchttp uses. */
package org.apache.asyncweb.common;

public class Cookie {
}
