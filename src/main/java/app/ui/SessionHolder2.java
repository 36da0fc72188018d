/*
 * Lazily builds and caches one Analysis for a Session, plus an Index2 derived from it. getIndex
 * calls getAnalysis first, since creating an analysis discards the index. For a non-empty
 * analysis, release calls getEntryArray and builds the index if one exists and is not yet built.
 * reset discards both.
 */
package app.ui;

public class SessionHolder2 {
    private final Session context;
    private Analysis analysis;
    private Index2 index;

    public SessionHolder2(final Session context) {
        this.context = context;
    }

    public Analysis getAnalysis() {
        if (this.analysis == null) {
            this.context.getPlayer().prepare();
            this.context.getSettings().apply();
            this.analysis = new Analysis(this.context);
            this.context.reset();
            // Any earlier index was derived from the previous analysis, so it is dropped.
            this.index = null;
        }
        return this.analysis;
    }

    public Index2 getIndex() {
        this.getAnalysis();
        if (this.index == null) {
            this.index = new Index2(this.getAnalysis());
        }
        return this.index;
    }

    public void release() {
        if (this.analysis == null) {
            return;
        }
        if (this.analysis.isEmpty()) {
            return;
        }
        this.analysis.getEntryArray();
        if (this.index == null) {
            return;
        }
        if (this.index.isBuilt()) {
            return;
        }
        this.index.build();
    }

    /** Frees the analysis's cached results; the next request builds the analysis and its index anew. */
    public void reset() {
        if (this.analysis != null) {
            this.analysis.releaseAll();
        }
        this.analysis = null;
        this.index = null;
    }
}
