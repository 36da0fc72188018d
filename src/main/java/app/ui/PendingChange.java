package app.ui;

class PendingChange {

	int kind;
	Item first;
	Item second;

	private PendingChange(int kind, Item first, Item second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	static PendingChange add(Item first, Item second) {
		return new PendingChange(0, first, second);
	}

	static PendingChange remove(Item first) {
		return new PendingChange(1, first, null);
	}

	static PendingChange move(Item first, Item second) {
		return new PendingChange(2, first, second);
	}
}
