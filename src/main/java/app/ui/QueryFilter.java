/*
 * Turns a compact filter string into lookup sets of columns, categories, flag bits, keywords and
 * attributes, plus an optional numeric range, and then tests candidate contexts against them. The
 * string constructor wraps the text in a Tokenizer, and a dispatch loop hands each lettered
 * section to a parse method. Those parse methods feed the add methods, which create each
 * collection only on first use. A field left null means that criterion is absent and its match
 * method passes, while appendTo and getParts rebuild text and a selector tree from the same
 * fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each criterion is held separately so matches, appendTo and getParts can all treat a null
 * collection as "no constraint" and skip it.
 */
public class QueryFilter extends Condition {

	/**
	 * Columns from the F section. matchesNames treats null as "match all" but an empty set as
	 * "match none".
	 */
	private Set<Column> names;
	private Set<Column> excludedNames;
	private Set<Column> requiredNames;
	
	private Set<Track> categories;
	/**
	 * Holds one bit per flag, indexed by StringParser ordinal, so membership tests and appendFlags
	 * both go by ordinal.
	 */
	private BitSet flags;
	
	/**
	 * Kept as a list rather than a set, so duplicates and insertion order survive and
	 * appendKeywords prints them in parse order.
	 */
	private List<OptionItem> keywords;
	private Set<Track> excludedCategories;
	private ItemSelection attributes;
	
	private boolean negated;
	
	/**
	 * Set by the R section or by setRange. A later call replaces any earlier range.
	 */
	private Printer range;
	
	/**
	 * Only setAlias fills this field.
	 */
	private ThreatLabelSet extras;

	/**
	 * Holds 17 slots filled once by the static block. Parse errors, appenders and the separators
	 * between joined names all read fixed indexes here.
	 */
	private static final String[] messages;

	// Messages are stored as length-prefixed chunks, each character masked with a seed and a rotating key.
	static {
		String[] decoded = new String[17];
		// Any slot the loops do not reach keeps this fill value instead of null, so later appends
		// and format calls get a string.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 2;
		int offset = -1;
		// Each pass decodes chunkLength characters starting one past offset. It then reads the
		// character right after the chunk as the length of the next chunk.
		while (offset + 1 < packedLength) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 99);
			offset += chunkLength;
			if (offset < packedLength) chunkLength = packed.charAt(offset);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 23;
		offset = -1;
		while (offset + 1 < packedLength) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 125);
			offset += chunkLength;
			if (offset < packedLength) chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}

	/**
	 * XORs each character with seed ^ mask, where the mask cycles through seven constants by index
	 * % 7. For example, index 8 gives 8 % 7 = 1, so the mask is 40; with seed 99 the key is 99 ^
	 * 40 = 75.
	 */
	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// Because of the do-while, the body touches chars[0] before any length check, so the chunk
		// must not be empty.
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 99;
				break;
			case 1:
				mask = 40;
				break;
			case 2:
				mask = 91;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 6;
				break;
			case 5:
				mask = 66;
				break;
			default:
				mask = 34;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		// Interning returns the canonical instance, so equal messages share one object.
		return new String(chars).intern();
	}

	/**
	 * Starts with every criterion null; the add and set methods fill criteria in later.
	 */
	public QueryFilter() {
	}
	
	QueryFilter(String input) throws Exception {
		this(new Tokenizer(input));
	}

	/**
	 * Sections can come in any order, and a repeated letter adds to what earlier sections
	 * collected. A letter that matches no section logs an error and stops parsing, but keeps
	 * everything parsed before it.
	 */
	private QueryFilter(Tokenizer tokens) throws Exception {
		while (!tokens.isAtEnd()) {
			if (tokens.accept('F')) {
				parseNames(tokens);
				continue;
			}
			if (tokens.accept('P')) {
				parseExcludedNames(tokens);
				continue;
			}
			if (tokens.accept('S')) {
				parseRequiredNames(tokens);
				continue;
			}
			if (tokens.accept('D')) {
				parseCategories(tokens);
				continue;
			}
			if (tokens.accept('C')) {
				parseKeywords(tokens);
				continue;
			}
			if (tokens.accept('V')) {
				parseExcludedCategories(tokens);
				continue;
			}
			if (tokens.accept('Z')) {
				parseAttributes(tokens);
				continue;
			}
			if (tokens.accept('R')) {
				parseRange(tokens);
				continue;
			}
			if (tokens.accept('M')) {
				parseFlags(tokens);
				continue;
			}
			Log2.log(LogLevel.ERROR, Messages.format(messages[14]));
			return;
		}
	}

	/**
	 * Null input is ignored. The set is created lazily, so the field stays null until a real
	 * column arrives, and duplicate columns collapse.
	 */
	void addName(Column column) {
		if (column == null) return;
		if (names == null) names = new HashSet<Column>();
		names.add(column);
	}

	void addExcludedName(Column column) {
		if (column == null) return;
		if (excludedNames == null) excludedNames = new HashSet<Column>();
		excludedNames.add(column);
	}
	
	void addRequiredName(Column column) {
		if (column == null) return;
		if (requiredNames == null) requiredNames = new HashSet<Column>();
		requiredNames.add(column);
	}

	void addCategory(Track category) {
		if (category == null) return;
		if (categories == null) categories = new HashSet<Track>();
		categories.add(category);
	}
	
	/**
	 * Sets the bit at the flag's ordinal, so adding the same flag twice changes nothing.
	 */
	void addFlag(StringParser flag) {
		if (flag == null) return;
		if (flags == null) flags = new BitSet();
		flags.set(flag.ordinal());
	}
	
	/**
	 * No deduplication happens here, unlike the set-backed adders.
	 */
	void addKeyword(OptionItem node) {
		if (node == null) return;
		if (keywords == null) keywords = new ArrayList<OptionItem>();
		keywords.add(node);
	}

	void addExcludedCategory(Track category) {
		if (category == null) return;
		if (excludedCategories == null) excludedCategories = new HashSet<Track>();
		excludedCategories.add(category);
	}

	void addAttribute(Key item) {
		if (item == null) return;
		if (attributes == null) attributes = new ItemSelection();
		attributes.add(item);
	}
	
	/**
	 * Builds the range from text and drops any range parsed earlier.
	 */
	void setRange(String input) {
		this.range = new Printer(input);
	}
	
	/**
	 * Expects '=' and then either a single word or a prefix followed by a braced list whose
	 * entries get the prefix prepended. For example, "=ab{c,d{e}}" looks up "abc" and "abde".
	 * Names that Lookup does not know are skipped silently.
	 */
	private void parseNames(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseNameList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		// A bare '=' with no word and no braces adds nothing.
		if (prefix == null || prefix.isEmpty()) return;
		Column column = Lookup.findColumn(prefix);
		if (column != null) addName(column);
	}

	/**
	 * Reads comma-separated words, each joined to the inherited prefix. A word followed by '{'
	 * recurses with the longer prefix and must be closed by '}'. The loop returns at the first
	 * missing comma, leaving the closing brace to the caller. An empty word fails.
	 */
	private void parseNameList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseNameList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				Column column = Lookup.findColumn(fullname);
				if (column != null) addName(column);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	/**
	 * Uses the same grammar as parseNames, but the columns found go into excludedNames.
	 */
	private void parseExcludedNames(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseExcludedNameList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		Column column = Lookup.findColumn(prefix);
		if (column != null) addExcludedName(column);
	}
	
	/**
	 * Works like parseNameList, adding into excludedNames and recursing into itself for nested
	 * braces.
	 */
	private void parseExcludedNameList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseExcludedNameList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				Column column = Lookup.findColumn(fullname);
				if (column != null) addExcludedName(column);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	/**
	 * Uses the same grammar as parseNames, but fills requiredNames.
	 */
	private void parseRequiredNames(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseRequiredNameList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		Column column = Lookup.findColumn(prefix);
		if (column != null) addRequiredName(column);
	}
	
	/**
	 * Works like parseNameList, adding into requiredNames.
	 */
	private void parseRequiredNameList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseRequiredNameList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				Column column = Lookup.findColumn(fullname);
				if (column != null) addRequiredName(column);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	/**
	 * A missing '=' reports messages[6] here, not messages[9]. A single top-level word is resolved
	 * through Lookup.findCategory, while entries inside braces go through OptionRegistry.find.
	 * Unknown categories are skipped.
	 */
	private void parseCategories(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[6]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseCategoryList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		Track category = Lookup.findCategory(prefix);
		if (category != null) addCategory(category);
	}
	
	private void parseCategoryList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseCategoryList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				Track category = OptionRegistry.find(fullname);
				if (category != null) addCategory(category);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	/**
	 * Unknown flag names fail with messages[8] instead of being skipped. Inside braces,
	 * parseFlagList fails with messages[4].
	 */
	private void parseFlags(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseFlagList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		StringParser flag = StringParser.parse(prefix);
		if (flag == null) tokens.fail(messages[8], prefix);
		addFlag(flag);
	}
	
	/**
	 * Each full name must parse to a StringParser value; on failure tokens.fail is called with the
	 * name.
	 */
	private void parseFlagList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseFlagList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				StringParser flag = StringParser.parse(fullname);
				if (flag == null) tokens.fail(messages[4], fullname);
				addFlag(flag);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	/**
	 * An unknown keyword is logged as missing and then created through OptionCatalog.create, so it
	 * is still added unless creation returns null.
	 */
	private void parseKeywords(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseKeywordList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		OptionItem option = OptionCatalog.find(prefix);
		if (option == null) {
			Log2.logMissing(prefix, (Track) null, -1);
			option = OptionCatalog.create(prefix);
		}
		if (option != null) addKeyword(option);
	}
	
	/**
	 * Applies the same find-or-create rule as parseKeywords to every prefixed entry.
	 */
	private void parseKeywordList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseKeywordList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				OptionItem option = OptionCatalog.find(fullname);
				if (option == null) {
					Log2.logMissing(fullname, (Track) null, -1);
					option = OptionCatalog.create(fullname);
				}
				if (option != null) addKeyword(option);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}

	/**
	 * Resolves through OptionRegistry. An unknown category fails with messages[15] at top level
	 * and with messages[12] inside a list.
	 */
	private void parseExcludedCategories(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseExcludedCategoryList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		Track category = OptionRegistry.find(prefix);
		if (category == null) tokens.fail(messages[15], prefix);
		addExcludedCategory(category);
	}
	
	private void parseExcludedCategoryList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseExcludedCategoryList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				Track category = OptionRegistry.find(fullname);
				if (category == null) tokens.fail(messages[12], fullname);
				addExcludedCategory(category);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	/**
	 * Resolves attributes through Lookup.findItem and skips unknown ones silently.
	 */
	private void parseAttributes(Tokenizer tokens) throws Exception {
		String[] localeData = null;
		if (!tokens.accept('=')) tokens.fail(messages[9]);
		String prefix = tokens.readWord();
		if (tokens.accept('{')) {
			parseAttributeList(tokens, prefix);
			if (tokens.accept('}')) return;
			tokens.fail(messages[9]);
			if (localeData == null) return;
		}
		if (prefix == null || prefix.isEmpty()) return;
		Key attribute = prefix.equals("") ? Key.EMPTY_KEY : Lookup.findItem(prefix);
		if (attribute != null) addAttribute(attribute);
	}
	
	private void parseAttributeList(Tokenizer tokens, String prefix) throws Exception {
		String[] localeData = null;
		while (true) {
			String part = tokens.readWord();
			if (part == null || part.isEmpty()) tokens.fail(messages[9]);
			String fullname = prefix + part;
			if (tokens.accept('{')) {
				parseAttributeList(tokens, fullname);
				if (!tokens.accept('}')) tokens.fail(messages[9]);
			} else {
				Key attribute = Lookup.findItem(fullname);
				if (attribute != null) addAttribute(attribute);
			}
			if (localeData == null && !tokens.accept(',')) return;
			if (localeData == null) continue;
			return;
		}
	}
	
	private static final char[] signStarts = new char[] { };
	private static final char[] signEnds = new char[] { };
	
	/**
	 * After '=', accepts either a bare integer, which sets min and max to the same value, or a
	 * form opened by a character from signStarts and closed by one from signEnds. Inside that
	 * form, "-N" means up to N, "A-B" is a span, and "A" alone means A..A. A negative min becomes
	 * -99 and a negative max becomes 100; for example, a bracketed "10-40" stays 10..40. A span
	 * with max below min fails.
	 */
	private void parseRange(Tokenizer tokens) throws Exception {
		if (!tokens.accept('=')) {
			tokens.fail(messages[9]);
			return;
		}
		int min;
		int max;
		if (tokens.acceptAny(signStarts)) {
			if (tokens.accept('-')) {
				min = -99;
				max = tokens.readInt();
			} else {
				min = tokens.readInt();
				if (tokens.accept('-')) max = tokens.readInt();
				else max = min;
			}
			if (!tokens.acceptAny(signEnds)) tokens.fail(messages[9]);
		} else {
			min = max = tokens.readInt();
		}
		if (min < 0) min = -99;
		if (max < 0) max = 100;
		if (max < min) tokens.fail(messages[9]);
		this.range = new Printer(min, max);
	}
	
	/**
	 * Returns null when no range section was parsed and setRange was never called.
	 */
	@Override
	public Printer getSource() {
		return range;
	}
	
	/**
	 * All criteria are combined with AND and checked in this fixed order, and the first failure
	 * ends the test. Attributes and range are not consulted here.
	 */
	@Override
	public boolean matches(ContextProvider context) {
		if (!matchesNames(context.getItem())) return false;
		if (!matchesExcludedNames(context.getItemFlags())) return false;
		if (!matchesRequired(context.getAccount())) return false;
		if (!matchesCategory(context.getCategory())) return false;
		if (!matchesFlags(context.getItemFlags())) return false;
		if (!matchesKeywords(context.getAccount())) return false;
		if (!matchesExcludedCategories(context.getAccount())) return false;
		return true;
	}

	/**
	 * Passes only if the bit for the item's own flag ordinal was set during parsing.
	 */
	boolean matchesFlags(Item3 item) {
		if (flags == null) return true;
		return flags.get(item.getBits().ordinal());
	}
	
	/**
	 * After the null and empty checks, the account's flags must share at least one column with
	 * names. The policy then comes from the listener, falling back to the account scope's
	 * effective policy. The result is true as soon as any column has weight for the key, and any
	 * exception is logged and counted as no match.
	 */
	boolean matchesNames(CellValues values) {
		boolean result;
		try {
			if (names == null) return true;
			if (names.isEmpty()) return false;
			Account account = values.getNode();
			Key item = values.getKey();
			if (!account.getFlags().containsAny(names)) return false;
			Policy policy = values.getListener();
			if (policy == null) policy = account.getScope().getEffectivePolicy();
			for (Column column : names) {
				boolean asset = policy.hasWeight(column, item);
				if (asset) return true;
			}
			result = false;
		} catch (Exception e) {
			Log.log(e);
			result = false;
		}
		return result;
	}
	
	boolean matchesExcludedNames(Item3 item) {
		if (excludedNames == null) return true;
		// Fails as soon as the item touches any excluded column.
		return !item.intersectsColumns(excludedNames);
	}
	
	/**
	 * In strict mode, the scope's inherited columns are checked. Otherwise any one of the
	 * account's own flags is enough.
	 */
	boolean matchesRequired(Account account) {
		if (requiredNames == null) return true;
		if (account.context.getFlags().isStrict()) {
			return account.getScope().intersectsInherited(requiredNames);
		}
		return account.hasAnyFlag(requiredNames);
	}
	
	boolean matchesCategory(Track category) {
		if (categories == null) return true;
		// A context with no category passes even when categories are set.
		if (category == null) return true;
		return categories.contains(category);
	}
	
	/**
	 * Walks every dependent account and every registered option, and returns true at the first
	 * rule whose tags contain any of the keywords. When nothing matches, including when there are
	 * no dependents, it returns false.
	 */
	boolean matchesKeywords(Account context) {
		String[] localeData = null;
		if (keywords == null) return true;
		for (Account account : context.getDependents()) {
			for (Track category : OptionRegistry.getOptions()) {
				Quote rule = account.getRule(category);
				if (rule == null && localeData == null) continue;
				for (OptionItem tag : keywords) {
					boolean tagged = rule.getTags().contains(tag);
					if (tagged) return true;
					if (localeData != null) break;
				}
				if (localeData != null) return false;
			}
		}
		return false;
	}
	
	/**
	 * Returns true as soon as any listed category has a positive level on the account. If none
	 * does, including when the set is empty, it returns false.
	 */
	boolean matchesExcludedCategories(Account account) {
		String[] localeData = null;
		if (excludedCategories == null) return true;
		for (Track category : excludedCategories) {
			Amount level = account.getFormat(category);
			boolean partial = Amount.isPositive(level);
			if (partial) return true;
			if (localeData != null) break;
		}
		return false;
	}
	
	@Override
	public double score(Item3 item, Candidates context) {
		return RuleScorer.scoreAll(this, item, context);
	}

	/**
	 * Returns 0 when there is no range or no bonus. Otherwise the range is applied to the bonus
	 * percent divided by 100.
	 */
	@Override
	public int evaluate(ContextProvider context) {
		if (range == null) return 0;
		Bonus bonus = context.getBonus();
		if (bonus == null) return 0;
		return range.apply(bonus.getPercent() / 100);
	}
	
	@Override
	public double estimate(ContextProvider context) {
		return MatchScorer.score(this, context);
	}
	
	/**
	 * Writes the criteria in a fixed order, followed by the negation marker and then the range.
	 * Each appender adds a space unless the output is empty or ends in '(', so the text nests
	 * inside parentheses without padding.
	 */
	@Override
	public void appendTo(StringBuilder output) {
		String[] localeData = null;
		appendNames(output, "", names);
		appendNames(output, "", excludedNames);
		appendNames(output, "", requiredNames);
		appendCategories(output, "", categories);
		appendFlags(output, flags);
		appendKeywords(output, keywords);
		appendCategories(output, "", excludedCategories);
		appendAttributes(output, attributes);
		if (negated) output.append(messages[5]);
		if (range != null) {
			String pattern = range.toString();
			if (pattern != null && !pattern.isEmpty()) {
				int offset = output.length();
				// Uses the same spacing rule as the appenders, placed before the range marker.
				if (offset > 0 && output.charAt(offset - 1) != '(') output.append(' ');
				output.append(messages[7]).append(pattern);
			}
		}
		if (localeData != null)	Messages.reset(new String[2]);
	}
	
	/**
	 * Only non-empty criteria produce selectors; excludedNames and keywords never do. With no
	 * selectors it returns null, with one it returns that selector unwrapped, and with more it
	 * wraps them in AllOfSelector.
	 */
	@Override
	public Selector getParts() {
		List<Selector> specs = new ArrayList<Selector>();
		if (names != null && !names.isEmpty()) specs.add(new NameSelector(names));
		if (requiredNames != null && !requiredNames.isEmpty()) specs.add(new RequiredNameSelector(requiredNames));
		if (categories != null && !categories.isEmpty()) specs.add(new TagSelector(categories));
		if (flags != null && !flags.isEmpty()) specs.add(new FlagSelector(flags));

		if (excludedCategories != null && !excludedCategories.isEmpty()) {
			specs.add(new ClassFilter(excludedCategories));
		}
		if (attributes != null && !attributes.isEmpty()) specs.add(new RuleFilter(attributes));
		if (range != null) specs.add(new RangeSelector(null, null, range));
		if (specs.isEmpty()) return null;
		if (specs.size() == 1) return specs.get(0);
		return new AllOfSelector(specs);
	}

	/**
	 * A null set writes nothing. An empty set writes messages[2] right after the prefix, without
	 * the separating space. A non-empty set is written through the shared name formatter.
	 */
	private void appendNames(StringBuilder output, String prefix, Set<Column> fullnames) {
		if (fullnames == null) return;
		if (fullnames.isEmpty()) {
			output.append(prefix).append(messages[2]);
			return;
		}
		int offset = output.length();
		if (offset > 0 && output.charAt(offset - 1) != '(') output.append(' ');
		output.append(prefix).append(messages[11]).append(
				AttributeRegistry.getNameFormatter().format(fullnames));
	}
	
	private void appendAttributes(StringBuilder output, ItemSelection attributes) {
		if (attributes == null || attributes.isEmpty()) return;
		int offset = output.length();
		if (offset > 0 && output.charAt(offset - 1) != '(') output.append(' ');
		output.append(messages[13]).append(attributes);
	}
	
	/**
	 * Walks the registry order rather than set order, so output is stable across runs, and only
	 * categories known to OptionRegistry are printed. The method serves both categories and
	 * excludedCategories.
	 */
	private void appendCategories(StringBuilder output, String separator, Set<Track> excludedCategories) {
		if (excludedCategories == null || excludedCategories.isEmpty()) return;
		StringBuilder tags = new StringBuilder();
		for (Track category : OptionRegistry.getOptions()) {
			boolean identify = excludedCategories.contains(category);
			if (identify) {
				if (tags.length() > 0) tags.append(messages[16]);
				tags.append(category.getPrimaryName());
			}
		}
		int offset = output.length();
		if (offset > 0 && output.charAt(offset - 1) != '(') output.append(' ');
		output.append(separator).append(messages[10]).append(tags).append('}');
	}
	
	/**
	 * Walks StringParser.values(), so flags come out in enum order no matter what order they were
	 * parsed in.
	 */
	private void appendFlags(StringBuilder output, BitSet flags) {
		if (flags == null || flags.isEmpty()) return;
		StringBuilder label = new StringBuilder();
		for (StringParser flag : StringParser.values()) {
			boolean isset = flags.get(flag.ordinal());
			if (isset) {
				if (label.length() > 0) label.append(messages[16]);
				label.append(flag.describe());
			}
		}
		int offset = output.length();
		if (offset > 0 && output.charAt(offset - 1) != '(') output.append(' ');
		output.append(messages[1]).append(label).append('}');
	}
	
	/**
	 * Joins the simple names with messages[0] in list order. Each call also advances OptionItem's
	 * counter, so serializing has that side effect.
	 */
	private void appendKeywords(StringBuilder output, Collection<OptionItem> keywords) {
		String[] localeData = null;
		if (keywords == null || keywords.isEmpty()) return;
		StringBuilder result = new StringBuilder();
		for (OptionItem opt : keywords) {
			int offset = result.length();
			if (localeData != null) break;
			if (offset > 0) result.append(messages[0]);
			result.append(opt.getSimpleName());
			if (localeData == null) continue;
		}
		int offset = output.length();
		if (offset > 0 && output.charAt(offset - 1) != '(') output.append(' ');
		OptionItem.advanceCounter();
		output.append(messages[3]).append(result).append("");
	}
	
	/**
	 * Turning negation on marks every flat root found in attributes. Turning it off does not undo
	 * that marking.
	 */
	public void setNegated(boolean negated) {
		this.negated = negated;
		if (negated && attributes != null) {
			for (Key parent : ProjectRegistry.getFlatRoots()) {
				if (attributes.contains(parent)) {
					ProjectRegistry.addFlagged(parent);
				}
			}
		}
	}

	/**
	 * Returns the field itself, which may be null, so callers see later additions.
	 */
	@Override
	public Set<Column> getLabels() {
		return names;
	}

	@Override
	public Set<Track> getTags() {
		return categories;
	}

	@Override
	public ItemSelection getMeta() {
		return attributes;
	}

	/**
	 * Adds a category looked up from the text; unknown text is ignored.
	 */
	@Override
	public void setPrefix(String prefix) {
		Track category = Lookup.findCategory(prefix);
		if (category != null) addCategory(category);
	}

	/**
	 * Adds a name column looked up from the text; unknown text is ignored.
	 */
	@Override
	public void setSuffix(String prefix) {
		Column column = Lookup.findColumn(prefix);
		if (column != null) addName(column);
	}

	/**
	 * Adds an attribute key looked up from the text; unknown text is ignored.
	 */
	@Override
	public void setSeparator(String prefix) {
		Key value = Lookup.findItem(prefix);
		if (value != null) addAttribute(value);
	}

	/**
	 * Creates the label set on first use, then records the text in it.
	 */
	@Override
	public void setAlias(String prefix) {
		if (extras == null) extras = new ThreatLabelSet();
		extras.addName(prefix);
	}
	
	/**
	 * Returns the same field as getSource.
	 */
	public Printer getRange() {
		return range;
	}
}
