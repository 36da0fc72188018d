package app.ui;

class AccessTag {
    // Marker type for the package-private constructor of PasswordKeyListener.
    AccessTag(){}
}
