package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The quotes of an account in the classic edition: one per option ({@link Track}) instead of one per level
 * (the standard edition's {@link Solver}), with the amounts they come to once weighted accounts have added theirs.
 */
class ClassicState {
    private final Account account;
    private final Map<Track, Quote> quotes = new HashMap<>();
    private final Map<Track, Amount> amounts = new HashMap<>();

    ClassicState(Account account) {
        this.account = account;
    }

    ClassicState(Account account, ClassicState source) {
        this(account);
        quotes.putAll(source.quotes);
        amounts.putAll(source.amounts);
    }

    /** Drops the quotes before they are read again. */
    void beginUpdate() {
        quotes.clear();
        amounts.clear();
    }

    /** Drops the computed amounts and has the session compute again. */
    void resetAll() {
        amounts.clear();
        account.context.refresh();
    }

    Quote get(Track option) {
        Quote quote = quotes.get(option);
        return quote == null ? Quote.NONE : quote;
    }

    void set(Track option, Quote quote) {
        if (quote == null) {
            quotes.remove(option);
        } else {
            quotes.put(option, quote);
        }
        account.context.refresh();
    }

    /** The amount of an option: its own quote's price plus what weighted accounts added. */
    Amount getAmount(Track option) {
        Amount amount = amounts.get(option);
        return amount != null ? amount : priceOf(option);
    }

    private Amount priceOf(Track option) {
        Quote quote = quotes.get(option);
        return quote == null || quote.getPrice() == null ? Amount.ZERO : quote.getPrice();
    }

    /** Sets each option's amount back to its own quote's price. */
    void recalc() {
        amounts.clear();
        for (Track option : OptionRegistry.getOptions()) {
            amounts.put(option, priceOf(option));
        }
    }

    /** Adds this account's amounts, by the rate of each option pair, to the accounts it weighs on. */
    void propagate() {
        if (account.isDisabled() || account.isFlagged() || !isSelectable()) {
            return;
        }
        Map<Account, ValueRules> weights = account.getWeights();
        for (Map.Entry<Account, ValueRules> entry : weights.entrySet()) {
            Account node = entry.getKey();
            if (node.isDisabled() || node.isFlagged()) {
                continue;
            }
            ClassicState target = node.getClassicState();
            for (Track to : OptionRegistry.getOptions()) {
                for (Track from : OptionRegistry.getOptions()) {
                    int rate = entry.getValue().rateFor(from, to);
                    Amount value = getAmount(from);
                    if (rate != 0 && !Amount.isNullOrZero(value)) {
                        Amount added = Amount.ofRounded(account.context, value.getDoubleValue() * rate / 100.0);
                        target.amounts.put(to, Amount.sum(account.context, target.getAmount(to), added));
                    }
                }
            }
        }
    }

    void collectTags(Set<OptionItem> tags) {
        if (account.isDisabled()) {
            return;
        }
        for (Quote quote : quotes.values()) {
            tags.addAll(quote.getTags());
        }
    }

    /** Whether some option has a positive quote. */
    boolean isSelectable() {
        if (account.isDisabled()) {
            return false;
        }
        for (Quote quote : quotes.values()) {
            if (Quote.hasPositiveValue(quote)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the default option comes to a positive amount. */
    boolean isMovable() {
        return !account.isDisabled() && Amount.isPositive(getAmount(OptionRegistry.getDefaultOption()));
    }

    /** The bits of the options that come to an amount. */
    BitSet getBits() {
        BitSet bits = new BitSet();
        if (account.isDisabled()) {
            return bits;
        }
        for (Track option : OptionRegistry.getOptions()) {
            if (!Amount.isNullOrZero(getAmount(option))) {
                bits.or(option.getBits());
            }
        }
        return bits;
    }

    /** The name of the first option (in registry order) with a positive quote; empty when there is none. */
    String getKindName() {
        for (Track option : OptionRegistry.getOptions()) {
            if (Quote.hasPositiveValue(quotes.get(option))) {
                return option.getPrimaryName();
            }
        }
        return "";
    }

    /** Writes the quote of each option. */
    void writeTo(CompactXmlWriter writer, boolean exclude) {
        for (Track option : OptionRegistry.getOptions()) {
            Quote quote = quotes.get(option);
            if (quote != null) {
                quote.writeWithLabel(writer, account, option, exclude);
            }
        }
    }
}
