/*
 * Builds per-item values for one owner and key from a source row. The constructor decides once
 * whether the owner is the row's own owner. If so, every per-item getter forwards to the row.
 * Otherwise the constructor derives a base value, a total and a rate, and refresh fills arrays
 * indexed by each library item's index. Getters read those arrays, report null entries as zero,
 * and fall back to slot zero when an index lookup throws.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Values of a {@link Row} as seen from an owner node and a key, with
 * per-item values computed in {@link #refresh()}.
 */
public class PriceTable implements Row2 {

	/**
	 * Creates an empty instance with no owner, key or source.
	 */
	public PriceTable() {
		// Every field is left null, so getValue and getTotal report zero and getCell returns null.
		owner = null;
		key = null;
		source = null;
		baseValue = null;
		totalValue = null;
		rate = null;
		isOwnSide = false;
	}

	/**
	 * Creates a table for the given owner and key and computes the per-item values.
	 * @param owner     the node the values are computed for
	 * @param key       the key the values are computed for
	 * @param forwarded the row the values are derived from; must not be {@code null}
	 */
	public PriceTable(final Account owner, final Track key, final Row forwarded) {
		final Session model = owner.context;
		this.owner = owner;
		final boolean alternate = Flags2.isAlternate();
		this.key = key;
		source = forwarded;
		// This is an identity comparison: the table is own-side only when the owner is the very
		// object the row reports as its owner.
		isOwnSide = (owner == source.getOwner());

		// On the own side all three values come straight from the row. Refresh then leaves the
		// arrays unset, because each per-item getter forwards to the row instead.
		if (isOwnSide) {
			baseValue = forwarded.getOwnAmount();
			totalValue = forwarded.getTotalAmount();
			rate = forwarded.getOwnBonus();
		} else {
			final Track left = forwarded.getTrack();
			final ValueRules lookup = owner.getWeight(forwarded.getOwner());
			// The level is the weight rule's rate for the row's track and this key. Outside
			// alternate mode, a missing rule, key or track gives level zero.
			final int level = ((lookup == null || (key == null || left == null)) && !alternate) ? 0 : lookup.rateFor(left, key);
			final CellResult cell = forwarded.getCellResult();
			double ownValue;
			// A stored cell amount is used as it is, unless alternate mode forces the value to be
			// recomputed from the owner's style value for the key.
			if (cell.getAmount() == null || alternate) {
				final double ownBase = Amount.valueOf(owner.getStyleFor(key));
				final Mode4 order = forwarded.getDetails();
				// Without details the level itself is the scale. Otherwise the details map the
				// level to a percentage: an evaluation of 80 gives scale 0.8, so an owner base of
				// 50 gives an own value of 40.
				final double scale = (order == null && !alternate) ? level : order.evaluate(level) / 100.0;
				ownValue = ownBase * scale;
				baseValue = Amount.ofRounded(model, ownValue);
			} else {
				baseValue = cell.getAmount();
				ownValue = baseValue.getDoubleValue();
			}
			final Scale2 containingElement = forwarded.getUnit(null);
			// In single mode the rate comes from the own value and the row's containing unit, and
			// the total stays null, which is reported as zero. In alternate mode the rate is null
			// and the total is computed. Other modes always compute the total: an own value of 40
			// with a unit value of 3 gives 120.
			if (model.isSingleMode()) {
				final Bonus singleRate = ItemRegistry.of(ownValue, containingElement);
				if (alternate) {
					rate = null;
					totalValue = Amount.ofRounded(model, ownValue * containingElement.getValue());
				} else {
					rate = singleRate;
					totalValue = null;
				}
			} else {
				rate = null;
				totalValue = Amount.ofRounded(model, ownValue * containingElement.getValue());
			}
		}
		// The per-item arrays are filled last because they use the base value, total and rate set
		// above.
		refresh();
	}

	private final Account owner;
	private final Track key;
	private final Row source;
	private final Amount baseValue;
	private final Amount totalValue;
	private final Bonus rate;
	private final boolean isOwnSide;
	private Bonus[] rates;
	private Amount[] values;
	private Amount[] altValues;

	/**
	 * Recomputes the per-item arrays from the library's current items, so call it after the item
	 * list changes. Own-side tables keep no arrays and return at once.
	 */
	public void refresh() {
		final boolean compact = Flags2.isCompact();
		if (isOwnSide) return;

		final Session model = owner.context;
		final EasingCurve ease = model.getProfile();
		final List<TreeNode4> children = model.getLibrary().getItems();
		final int childCount = children.size();
		// The arrays are reallocated only when the item count changes; otherwise they are
		// overwritten in place.
		boolean reset = values == null || values.length != childCount;
		if (reset) {
			values = new Amount[childCount];
			if (model.isSingleMode()) {
				// Rates exist only in single mode. In compact single mode altValues is not
				// allocated here, so it may stay null or keep an older length.
				rates = new ItemRegistry[childCount];
				if (!compact) {
					altValues = new Amount[childCount];
				}
			} else {
				altValues = new Amount[childCount];
			}
		}
		// Each slot starts at the shared value, so an item whose weight is zero or below keeps the
		// base value, total and rate.
		Arrays.fill(values, baseValue);
		if (model.isSingleMode()) {
			Arrays.fill(rates, rate);
			if (!compact) {
				Arrays.fill(altValues, totalValue);
			}
		} else {
			Arrays.fill(altValues, totalValue);
		}

		for (int i = 0; i < childCount; i++) {
			final TreeNode4 criterion = children.get(i);

			final Scale2 containingElement = source.getUnit(criterion);

			double value = baseValue.getDoubleValue();

			double weight = source.getRatio(criterion);
			// A zero ratio falls back to one minus the item's share of the row's own amount: an
			// item amount of 30 out of 120 gives weight 0.75. A non-positive own amount leaves the
			// weight at zero.
			if (weight == 0.0) {
				// Without a ratio, derive the weight from the criterion's share of the own amount
				final double totalImpact = source.getOwnAmount().getDoubleValue();
				final double criterionImpact = source.getAmountFor(criterion).getDoubleValue();
				if (totalImpact > 0.0) {
					weight = 1.0 - (criterionImpact / totalImpact);
					if (!compact) {
						DebugLog.printLabeled(strings[1], (Object) strings[2]);
					}
				} else {
					DebugLog.printLabeled(strings[1], (Object) strings[2]);
				}
			}
			// Only a positive weight eases the value through the session profile. The eased value
			// then also drives the rate and the scaled total for this item.
			if (weight > 0.0) {
				value = ease.apply(value, weight);
				values[i] = Amount.ofRounded(model, value);
			}
			if (model.isSingleMode()) {
				rates[i] = ItemRegistry.of(value, containingElement);
				if (!compact) {
					double altValue = value * containingElement.getValue();
					altValues[i] = Amount.ofRounded(model, altValue);
				}
			} else {
				double altValue = value * containingElement.getValue();
				altValues[i] = Amount.ofRounded(model, altValue);
			}
			if (!compact) {
				break;
			}
		}
	}

	@Override
	public Row getHandle() {
		return source;
	}

	@Override
	public Account getElement() {
		return owner;
	}

	@Override
	public Account getTarget() {
		return source.getOwner();
	}

	@Override
	public Track getCategory() {
		return key;
	}

	@Override
	public Track getScope() {
		return source.getTrack();
	}

	@Override
	public Session2 getLabel() {
		return source.getLabel();
	}

	@Override
	public Key getNote() {
		return source.getNote();
	}

	@Override
	public Mode4 getOrder() {
		return source.getDetails();
	}

	@Override
	public Scale2 getStyleFor(final TreeNode4 criterion) {
		return source.getUnit(criterion);
	}

	/**
	 * A null or root criterion means the whole row, so the base value is returned. An index that
	 * throws falls back to the first slot, and null slots read as zero.
	 */
	@Override
	public Amount getValueFor(final TreeNode4 criterion) {
		if (isOwnSide) return source.getAmountFor(criterion);
		if (TreeNode4.isNullOrRoot(criterion)) return getValue();
		try {
			final int index = criterion.getIndex();
			return (values[index] == null) ? Amount.ZERO : values[index];
		} catch (final Exception e) {
			return (values[0] == null) ? Amount.ZERO : values[0];
		}
	}

	@Override
	public Amount getValue() {
		return (baseValue == null) ? Amount.ZERO : baseValue;
	}

	@Override
	public Amount getTotal() {
		return (totalValue == null) ? Amount.ZERO : totalValue;
	}

	/**
	 * Uses the same lookup as getValueFor, but over the scaled totals, and returns the overall
	 * total for the root.
	 */
	@Override
	public Amount getFormattedValueFor(final TreeNode4 criterion) {
		if (isOwnSide) return source.getAmountFor(criterion);
		if (TreeNode4.isNullOrRoot(criterion)) return getTotal();
		try {
			final int index = criterion.getIndex();
			return (altValues[index] == null) ? Amount.ZERO : altValues[index];
		} catch (final Exception e) {
			return (altValues[0] == null) ? Amount.ZERO : altValues[0];
		}
	}

	@Override
	public Bonus getCell() {
		return rate;
	}

	/**
	 * Unlike the value getters, a null slot is returned as null rather than replaced. A failed
	 * index lookup is logged before falling back to the first slot.
	 */
	@Override
	public Bonus getCellFor(final TreeNode4 criterion) {
		if (isOwnSide) return source.getDetailFor(criterion);
		if (TreeNode4.isNullOrRoot(criterion)) return rate;
		try {
			return rates[criterion.getIndex()];
		} catch (final Exception e) {
			DebugLog.passThrough(e);
		}
		return rates[0];
	}

	/**
	 * Returns a description built from the element's short label and the
	 * underlying row.
	 * @return a human-readable description of this instance
	 */
	@Override
	public String toString() {
		// The element's short label and the wrapped row are inserted into the first table entry as
		// a format pattern.
		return String.format(strings[0], getElement().getShortLabel(), getHandle());
	}

	@Override
	public Track getFilter() {
		return key;
	}

	/**
	 * Holds the format pattern and log strings used above; it is filled once by the static
	 * initializer below.
	 */
	private static final String[] strings;

	/**
	 * Decodes the string table when the class is loaded.
	 */
	static {
		final String[] decoded = new String[3];
		Arrays.fill(decoded, "");
		int count = 0;
		final String encoded = "";
		final int encodedLength = "".length();
		char chunkLength = '\u0015';
		int position = -1;
		while (encodedLength > 0) {
			position++;
			final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 99;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ (110 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		strings = decoded;
	}
}
