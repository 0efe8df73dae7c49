/* Stand-in for the Apache AsyncWeb common library, which no registry serves: only the members biz.cyridor.asynchttp uses. */
package org.apache.asyncweb.common;

public enum HttpVersion {
    HTTP_1_0, HTTP_1_1
}
