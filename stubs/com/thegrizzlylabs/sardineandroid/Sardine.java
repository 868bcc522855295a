// Stand-in for the WebDAV client type (stubs/): the app's cloud is a local folder, so the code only
// names the type.
package com.thegrizzlylabs.sardineandroid;

public interface Sardine {
}
