package app.ui;

/**
 * A {@link PriceTable} that computes nothing itself and forwards every
 * call to the wrapped {@link Row}.
 */
class ForwardingPriceTable extends PriceTable {
	private final Account owner2;
	private final Track key7;
	private final Row source2;

	/**
	 * Creates a forwarding view of the given {@link Row}.
	 * 
	 * @param owner2  the node returned as element and target
	 * @param key7    the key returned as category, scope and filter
	 * @param source2 the row all values are read from
	 */
	ForwardingPriceTable(final Account owner2, final Track key7, final Row source2) {
		this.owner2 = owner2;
		this.key7 = key7;
		this.source2 = source2;
	}

	/**
	 * Refresh is a no-op for this class since values are read from the
	 * wrapped row on each call.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public Row getHandle() {
		return source2;
	}

	@Override
	public Account getElement() {
		return owner2;
	}

	@Override
	public Account getTarget() {
		return owner2;
	}

	@Override
	public Track getCategory() {
		return key7;
	}

	@Override
	public Track getScope() {
		return key7;
	}

	@Override
	public Session2 getLabel() {
		return source2.getLabel();
	}

	@Override
	public Key getNote() {
		return source2.getNote();
	}

	@Override
	public Amount getValueFor(final TreeNode4 criterion) {
		return source2.getAmountFor(criterion);
	}

	@Override
	public Mode4 getOrder() {
		return source2.getDetails();
	}

	@Override
	public Scale2 getStyleFor(final TreeNode4 criterion) {
		return source2.getUnit(criterion);
	}

	@Override
	public Amount getValue() {
		return source2.getOwnAmount();
	}

	@Override
	public Amount getTotal() {
		return source2.getTotalAmount();
	}

	@Override
	public Amount getFormattedValueFor(final TreeNode4 criterion) {
		return source2.getFormattedAmountFor(criterion);
	}

	@Override
	public Bonus getCell() {
		return source2.getOwnBonus();
	}

	@Override
	public Bonus getCellFor(final TreeNode4 criterion) {
		return source2.getDetailFor(criterion);
	}

	/**
	 * Delegates {@link #toString()} to the wrapped {@link Row}.
	 *
	 * @return string representation of the wrapped row
	 */
	@Override
	public String toString() {
		return source2.toString();
	}

	@Override
	public Track getFilter() {
		return key7;
	}
}
