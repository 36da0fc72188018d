/*
 * Empty package-private class that some constructors take as an extra argument.
 */
package app.ui;

class Marker4 {
}
