package app.ui;

class Placeholder {
    Placeholder() {
    }
}
