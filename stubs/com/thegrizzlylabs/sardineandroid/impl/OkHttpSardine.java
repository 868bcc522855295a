// Stand-in for the WebDAV client (stubs/): the code only calls the no-argument constructor.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.Sardine;

public class OkHttpSardine implements Sardine {
}
