/*
 * Empty package-private class in app.ui with no members.
 */
package app.ui;

class EmptyMarkerA {
}
