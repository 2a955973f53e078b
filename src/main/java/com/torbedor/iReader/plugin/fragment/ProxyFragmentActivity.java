package com.torbedor.iReader.plugin.fragment;

import com.torbedor.iReader.app.ui.FragmentActivityBase;

/**
 * Screen that hosts the fragments of a plugin; it inflates with the application context and
 * otherwise behaves as a FragmentActivityBase.
 */
public class ProxyFragmentActivity extends FragmentActivityBase {
}
