// Stand-in of the chat-story plug-in's main page (its code is not part of this source), under the name the app looks up.
package com.torbedor.iReader.ChatStory;

import com.torbedor.iReader.plugin.standin.PluginStandInPage;

/** The chat-story plug-in's page; ProxyFragmentActivity hosts it. */
public class ChatStoryMainActivity extends PluginStandInPage {
}
