package app.ui;

/** Callback of a document parser for one element path: told when the element starts and when it ends. */
abstract class Handler2 {

  /** Called when the element opens; its attributes are in the scope. */
  public void onStart(final ScopeStack state) throws Exception {
  }

  /** Called when the element closes. */
  public void onEnd(final ScopeStack state) throws Exception {
  }
}
