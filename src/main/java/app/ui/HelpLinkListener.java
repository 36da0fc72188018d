/*
 * Opens an activated help-page link in the browser, passing the text of the help topic this
 * listener was created for as the query.
 */
package app.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HelpLinkListener implements HyperlinkListener {
	/**
	 * The topic whose text goes with every link opened from its page.
	 */
	final Node3 topic;
	
	HelpLinkListener(Node3 topic) {
		this.topic = topic;
	}
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			BrowserLauncher.openUrlWithQuery(e.getURL().toString(), topic.toString());
		}
	}
}
