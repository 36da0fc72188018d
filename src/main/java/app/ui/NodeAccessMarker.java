/*
 * Empty package-private type that the TreePosition constructor takes as an extra argument and
 * ignores.
 */
package app.ui;

class NodeAccessMarker {
	NodeAccessMarker() {
	}
}
