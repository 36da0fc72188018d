package app.ui;

/** A template element that could not be processed. */
class TemplateException extends Exception {
}
