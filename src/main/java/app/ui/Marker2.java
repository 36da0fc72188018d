/*
 * Empty package-private class used as the parameter type of a ResultBuckets constructor.
 */
package app.ui;

class Marker2
{}
