/*
 * Works out a row's monetary values from the quote price that the context account gives for the
 * row's flags. When the context is not the row's own account, the price is scaled by a percentage
 * coefficient taken from weight rules. The constructor computes the row-wide values once. refresh
 * then refills per-item arrays, whose length is the row's count. The per-item getters look values
 * up by item index and fall back to the row-wide value for a null or root item.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

// Значения строки, пересчитанные по позициям
public class LedgerValuation implements Row2 {

	// Контекст и строка-признак
	private final Account context;
	/**
	 * Row whose account, flags, scale, label and note drive every computation here; many Row2
	 * getters delegate to it.
	 */
	private final Row profile;

	// Значение для признака (единое для всех позиций)
	private final Amount baseAmount;

	// Значение с учётом масштаба и курс по умолчанию
	private final Amount altAmount;
	/**
	 * Row-wide rate, set only when the session is in single mode and Analysis.isDeep() is true at
	 * construction; null otherwise.
	 */
	private final ItemRegistry fallbackRate;

	// Значения для каждой позиции (ленивая инициализация)
	private Amount[] lineAmounts;
	/**
	 * Per-item counterparts of altAmount and fallbackRate, indexed by TreeNode4.getIndex(); null
	 * until the first refresh.
	 */
	private Amount[] lineAltAmounts;
	private ItemRegistry[] lineRates;

	/**
	 * The deep flag is read once here, so later changes to Analysis.isDeep() only affect values
	 * recomputed by refresh.
	 */
	LedgerValuation(Account ctx, Row profile) {
		Session session = ctx.context;
		boolean isDeep = Analysis.isDeep();
		session.getCommands();
		this.context = ctx;

		Account targetNode = profile.getAccount();
		this.profile = profile;

		boolean forceSingle = isDeep;
		// Stays 100 (no change) when the context is the row's own account, so the quote price
		// passes through unscaled.
		int coefficient = 100;

		if(ctx != targetNode) {
			Track defaultOption = OptionRegistry.getDefaultOption();
			ValueRules rules = ctx.getWeight(targetNode);
			coefficient = 0;
			if(rules == null) {
				if(!forceSingle) {
					Messages.report(new String[3]);
					coefficient = rules.rateFor(defaultOption, defaultOption);
				}
			}
			else {
				coefficient = rules.rateFor(defaultOption, defaultOption);
			}
		}

		Flags flags = profile.getPropertyFor((TreeNode4) null);
		Quote quote = ctx.getValueRule(flags);
		Amount qPrice = (quote == null) ? Amount.ZERO : quote.getPrice();

		// basePrice is kept as a double so the coefficient and scale multiply it before a single
		// rounding step.
		double basePrice = Amount.valueOf(qPrice);

		// Outside deep mode, or with a coefficient other than 100, the price is scaled and rounded
		// by the session; for example 250 at 40 becomes 250*40/100 = 100.0. In deep mode at 100
		// the quote's own Amount is kept as is.
		if(!forceSingle || coefficient != 100) {
			basePrice = basePrice * coefficient / 100.0;
			this.baseAmount = Amount.ofRounded(session, basePrice);
		}
		else {
			this.baseAmount = qPrice;
		}

		Scale2 scale = profile.getScaleFor((TreeNode4) null);

		// Курс строится в одиночном режиме, но сохраняется только вместе с isDeep
		boolean singleMode = session.isSingleMode();
		// The rate is built from the coefficient-adjusted basePrice, not from the scaled
		// alternative amount.
		ItemRegistry rate = singleMode ? ItemRegistry.of(basePrice, scale) : null;
		// In this branch altAmount stays null, so getTotal and getFormattedValueFor(null) return
		// null.
		if(singleMode && forceSingle) {
			this.fallbackRate = rate;
			this.altAmount = null;
		}
		else {
			this.fallbackRate = null;
			this.altAmount = Amount.ofRounded(session, basePrice * scale.getValue());
		}
	}

	@Override
	public void refresh() {

		// Основные данные
		Session session = context.context;
		boolean isDeep = Analysis.isDeep();
		List<TreeNode4> allItems = session.getLibrary().getItems();
		session.getCommands();

		Account targetNode = profile.getAccount();
		boolean forceSingle = isDeep;

		int count = profile.getCount();

		// Создаём/сбрасываем массивы если не созданы/изменилось количество
		if (lineAmounts == null || lineAmounts.length != count) {
			// Arrays are reallocated only when missing or when the count changes; otherwise the
			// same arrays are overwritten in place.
			lineAmounts = new Amount[count];
			lineAltAmounts = new Amount[count];
			lineRates = new ItemRegistry[count];
		}

		// Заполняем базовыми значениями
		Arrays.fill(lineAmounts, baseAmount);
		// Pre-filling with the row-wide values means any slot the loop below does not reach still
		// answers with the constructor's results.
		Arrays.fill(lineAltAmounts, altAmount);
		Arrays.fill(lineRates, fallbackRate);

		// Определяем коэффициент (в процентах)
		int coefficient = 100;
		if(context != targetNode) {
			Track defaultOption = OptionRegistry.getDefaultOption();
			ValueRules rules = context.getWeight(targetNode);
			coefficient = 0;
			if(rules == null) {
				if(!forceSingle)
					coefficient = rules.rateFor(defaultOption, defaultOption);
			}
			else {
				coefficient = rules.rateFor(defaultOption, defaultOption);
			}
		}

		// Вычисляем для каждой позиции
		for (int i = 0; i < count; i++) {
			// Item i in the library list must correspond to slot i; the list needs at least count
			// entries.
			TreeNode4 item = allItems.get(i);
			Flags flags = profile.getPropertyFor(item);
			Quote quote = context.getValueRule(flags);
			Amount qPrice = (quote == null) ? Amount.ZERO : quote.getPrice();

			double basePrice = Amount.valueOf(qPrice);

			if(!forceSingle || coefficient != 100) {
				basePrice = basePrice * coefficient / 100.0;
				lineAmounts[i] = Amount.ofRounded(session, basePrice);
			}
			else {
				lineAmounts[i] = qPrice;
			}

			Scale2 scale = profile.getScaleFor(item);

			// In single mode a per-item rate is always stored, but the scaled amount is computed
			// only outside deep mode. In deep mode the slot keeps the pre-filled altAmount.
			if(session.isSingleMode()) {
				lineRates[i] = ItemRegistry.of(basePrice, scale);
				if(!forceSingle) {
					basePrice *= scale.getValue();
					lineAltAmounts[i] = Amount.ofRounded(session, basePrice);
				}
			}
			else {
				basePrice *= scale.getValue();
				lineAltAmounts[i] = Amount.ofRounded(session, basePrice);
			}

			if (!forceSingle) {
				// Outside deep mode only index 0 is recomputed, and the remaining slots keep the
				// row-wide values.
				break;
			}
		}
	}

	// ========== Обязательные методы Row2 ==========

	@Override
	public Amount getTotal() {
		// Delegates to the root/null case, so the total equals altAmount.
		return getFormattedValueFor(null);
	}

	@Override
	public Row getHandle() {
		return profile;
	}

	@Override
	public Account getElement() {
		return context;
	}

	@Override
	public Track getFilter() {
		return OptionRegistry.getDefaultOption();
	}

	@Override
	public Account getTarget() {
		return profile.getAccount();
	}

	@Override
	public Session2 getLabel() {
		return profile.getLabel();
	}

	@Override
	public Scale2 getStyleFor(TreeNode4 item) {
		return profile.getScaleFor(item);
	}

	@Override
	public Track getCategory() {
		return OptionRegistry.getDefaultOption();
	}

	@Override
	public Amount getValue() {
		// Row-wide base amount; per-item values come from getValueFor.
		return baseAmount;
	}

	@Override
	public Track getScope() {
		return OptionRegistry.getDefaultOption();
	}

	@Override
	public Mode4 getOrder() {
		return profile.getDetails();
	}

	@Override
	public ItemRegistry getCell() {
		return getCellFor(null);
	}

	// ========== Методы для позиций ==========

	@Override
	public Amount getValueFor(TreeNode4 item) {
		if (TreeNode4.isNullOrRoot(item)) {
			return baseAmount;
		}
		// Needs refresh to have run and an index below the current count; otherwise the array
		// access fails.
		int index = item.getIndex();

		return lineAmounts[index];
	}

	@Override
	public ItemRegistry getCellFor(TreeNode4 item) {
		if (!TreeNode4.isNullOrRoot(item)) {
			try {
				// Any exception here, such as an index outside the array or arrays not yet built,
				// is logged and answered with the row-wide rate.
				return lineRates[item.getIndex()];
			} catch (Exception e) {
				DebugLog.printLabeled(strings[1], (Object) strings[0]);
				return fallbackRate;
			}
		}
		return fallbackRate;
	}

	@Override
	public Amount getFormattedValueFor(TreeNode4 item) {
		if (TreeNode4.isNullOrRoot(item)) {
			return altAmount;
		}
		return lineAltAmounts[item.getIndex()];
	}

	@Override
	public Key getNote() {
		return profile.getNote();
	}


	private static final String[] strings;

	// Расшифровка строковых констант
	static {
		String[] values = new String[2];
		Arrays.fill(values, "");
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int partLength = 4;
		int position = -1;
		while (sourceLength > 0) {
			position++;
			char[] chars = source.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int cipher = index % 7;
				int key = cipher == 0 ? 71 : cipher == 1 ? 86 : cipher == 2 ? 116 : cipher == 3 ? 5 : cipher == 4 ? 95 : cipher == 5 ? 110 : 28;
				chars[index] = (char) (chars[index] ^ (37 ^ key));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			if ((position += partLength) >= sourceLength) {
				break;
			}
			partLength = source.charAt(position);
		}
		strings = values;
	}
}
