/*
 * Declares the operations every filter condition provides and builds a tree of conditions from a
 * configuration Node. fromConfig takes one of two paths: a list of query texts, each parsed into a
 * QueryFilter and combined with OrEvaluator when there is more than one, or a typed node that
 * fromTyped dispatches on by name. fromTyped recurses through fromAll into AndCondition and
 * through fromAny into OrEvaluator, and reaches leaves through fromRecord, which fills a
 * QueryFilter from the node's attributes. Every node and attribute name used in this lookup comes
 * from the keys table built in the static initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Condition extends Labels {
	/**
	 * Holds the child and attribute names used by the builders below, indexed by position.
	 */
	private static final String[] keys;

	// unpacks the xor-encoded key strings; every chunk after the first is prefixed by its length
	static {
		// Slots are prefilled with empty strings, so any slot the loop does not reach reads as an
		// empty string rather than null.
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 9;
		int offset = -1;
		int key = 68;
		boolean secondPart = false;
		while (packedLength > 0) {
			// The increment steps over the length character that precedes each chunk after the
			// first. The first chunk covers offsets 0 to 8, offset 9 holds the next length L, and
			// that chunk covers offsets 10 to 9 + L.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 50;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 29;
						break;
				}
				// Each character is XORed with the current key combined with a mask chosen by
				// position modulo 7.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// After the first packed string runs out, decoding switches once to a second string
			// with key 11 and a first chunk length of 2, then stops.
			packed = "";
			packedLength = packed.length();
			chunkLength = 2;
			offset = -1;
			key = 11;
			secondPart = true;
		}
		keys = decoded;
	}

	public abstract Printer getSource();

	/**
	 * These four setters do nothing here; a subclass can override them.
	 */
	public void setPrefix(String value) {
	}

	public void setSuffix(String value) {
	}

	public void setSeparator(String value) {
	}

	public void setAlias(String value) {
	}

	public abstract boolean matches(ContextProvider context);

	/**
	 * AndCondition treats a negative result from this method as failure.
	 */
	public abstract double score(Item3 candidate, Candidates accumulator);

	public abstract double estimate(ContextProvider context);

	public abstract void appendTo(StringBuilder out);

	public abstract Selector getParts();

	public abstract Set<Column> getLabels();

	public abstract Set<Track> getTags();

	public abstract ItemSelection getMeta();

	/**
	 * configNode must not be null. When the node has neither of the two expected children, the
	 * result is null.
	 */
	public static Condition fromConfig(Node configNode) {
		if (configNode.findChildByName(keys[9]) != null) {
			return fromList(configNode);
		}
		Node queryNode = configNode.findChildByName(keys[0]);
		if (queryNode == null) {
			return null;
		}
		// Only the first child whose name is one of the three typed names is used.
		return fromTyped(queryNode.findChildByNames(new String[] {keys[5], keys[10], keys[2]}));
	}

	private static Condition fromList(Node configNode) {
		String[] strings = Labels.getStrings();
		List<Condition> conditions = null;
		Object earlyResult = null;
		Iterator<Node> iterator = configNode.getChildrenByName(keys[8]).iterator();
		while (iterator.hasNext()) {
			Node queryNode = iterator.next();
			try {
				String queryText = queryNode.getText();
				if (strings != null) {
					earlyResult = queryText;
					break;
				}
				// Empty or whitespace-only query text is skipped.
				if (queryText == null || queryText.trim().isEmpty()) {
					continue;
				}
				// When building a filter throws, the error is shown through ErrorDialogs and that
				// entry is skipped while the loop continues.
				QueryFilter filter = new QueryFilter(queryText);
				if (conditions == null) {
					conditions = new ArrayList<Condition>();
				}
				conditions.add(filter);
			} catch (Exception e) {
				ErrorDialogs.showError(keys[4], e);
			}
			if (strings != null) {
				break;
			}
		}
		if (earlyResult != null) {
			return (Condition) earlyResult;
		}
		// The list is created only once a valid query exists, so zero valid queries give null and
		// a single query is returned without wrapping.
		if (conditions == null) {
			return null;
		}
		if (conditions.size() == 1) {
			return conditions.get(0);
		}
		OrEvaluator or = new OrEvaluator();
		Iterator<Condition> iterator2 = conditions.iterator();
		while (iterator2.hasNext()) {
			Condition condition = iterator2.next();
			if (strings != null) {
				return or;
			}
			or.add(condition);
			if (strings != null) {
				break;
			}
		}
		return or;
	}

	private static Condition fromTyped(Node typedNode) {
		// Names are compared ignoring case; an unrecognised name gives null, which
		// AndCondition.addChild drops.
		String nodeName = typedNode.getNodeName();
		if (nodeName.equalsIgnoreCase(keys[3])) {
			return fromAll(typedNode);
		}
		if (nodeName.equalsIgnoreCase(keys[6])) {
			return fromAny(typedNode);
		}
		if (nodeName.equalsIgnoreCase(keys[1])) {
			return fromRecord(typedNode);
		}
		return null;
	}

	/**
	 * Recurses into each typed child, so conditions can nest to any depth; a node with no typed
	 * children yields an empty AndCondition, which matches everything.
	 */
	private static Condition fromAll(Node typedNode) {
		String[] strings = Labels.getStrings();
		AndCondition and = new AndCondition();
		Iterator<Node> iterator = typedNode.getChildrenByNames(new String[] {keys[5], keys[10], keys[2]}).iterator();
		while (iterator.hasNext()) {
			Node child = iterator.next();
			if (strings != null) {
				return and;
			}
			and.addChild(fromTyped(child));
			if (strings != null) {
				break;
			}
		}
		return and;
	}

	/**
	 * The OrEvaluator counterpart of fromAll: each typed child is built through fromTyped and
	 * added in node order.
	 */
	private static Condition fromAny(Node typedNode) {
		OrEvaluator or = new OrEvaluator();
		String[] strings = Labels.getStrings();
		Iterator<Node> iterator = typedNode.getChildrenByNames(new String[] {keys[5], keys[10], keys[2]}).iterator();
		while (iterator.hasNext()) {
			Node child = iterator.next();
			if (strings != null) {
				return or;
			}
			or.add(fromTyped(child));
			if (strings != null) {
				break;
			}
		}
		return or;
	}

	// when strings is set, the first listed value of an attribute is taken as the text of the next one
	private static Condition fromRecord(Node typedNode) {
		String[] strings = Labels.getStrings();
		NodeGraph primaryRepo = AttributeRegistry.getPrimaryRepo();
		// Fills the filter from attributes in a fixed order: names, excluded names and required
		// names looked up through the primary repository, then categories, keywords and excluded
		// categories, then attributes, negation, range and flags. Each list attribute is split on
		// commas or spaces and each token is looked up and added on its own.
		QueryFilter filter = new QueryFilter();
		String nameText = typedNode.getAttr("");
		String excludedNameText;
		names: {
			if (nameText != null) {
				Iterator<String> iterator = StringSplitter.splitCommaOrSpace(nameText).iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();
					if (strings != null) {
						excludedNameText = name;
						break names;
					}
					filter.addName(primaryRepo.findNode(name));
					if (strings != null) {
						break;
					}
				}
			}
			excludedNameText = typedNode.getAttr("");
		}
		String requiredNameText;
		excludedNames: {
			if (excludedNameText != null) {
				Iterator<String> iterator2 = StringSplitter.splitCommaOrSpace(excludedNameText).iterator();
				while (iterator2.hasNext()) {
					String excludedName = iterator2.next();
					if (strings != null) {
						requiredNameText = excludedName;
						break excludedNames;
					}
					filter.addExcludedName(primaryRepo.findNode(excludedName));
					if (strings != null) {
						break;
					}
				}
			}
			requiredNameText = typedNode.getAttr("");
		}
		String categoryText;
		requiredNames: {
			if (requiredNameText != null) {
				Iterator<String> iterator3 = StringSplitter.splitCommaOrSpace(requiredNameText).iterator();
				while (iterator3.hasNext()) {
					String requiredName = iterator3.next();
					if (strings != null) {
						categoryText = requiredName;
						break requiredNames;
					}
					filter.addRequiredName(primaryRepo.findNode(requiredName));
					if (strings != null) {
						break;
					}
				}
			}
			categoryText = typedNode.getAttr("");
		}
		String keywordText;
		categories: {
			if (categoryText != null) {
				Iterator<String> iterator4 = StringSplitter.splitCommaOrSpace(categoryText).iterator();
				while (iterator4.hasNext()) {
					String categoryName = iterator4.next();
					if (strings != null) {
						keywordText = categoryName;
						break categories;
					}
					filter.addCategory(OptionRegistry.find(categoryName));
					if (strings != null) {
						break;
					}
				}
			}
			keywordText = typedNode.getAttr("");
		}
		String excludedCategoryText;
		keywords: {
			if (keywordText != null) {
				Iterator<String> iterator5 = StringSplitter.splitCommaOrSpace(keywordText).iterator();
				while (iterator5.hasNext()) {
					String keywordName = iterator5.next();
					if (strings != null) {
						excludedCategoryText = keywordName;
						break keywords;
					}
					filter.addKeyword(Items.find(keywordName));
					if (strings != null) {
						break;
					}
				}
			}
			excludedCategoryText = typedNode.getAttr("");
		}
		String attributeText;
		excludedCategories: {
			if (excludedCategoryText != null) {
				Iterator<String> iterator6 = StringSplitter.splitCommaOrSpace(excludedCategoryText).iterator();
				while (iterator6.hasNext()) {
					String excludedCategoryName = iterator6.next();
					if (strings != null) {
						attributeText = excludedCategoryName;
						break excludedCategories;
					}
					filter.addExcludedCategory(OptionRegistry.find(excludedCategoryName));
					if (strings != null) {
						break;
					}
				}
			}
			attributeText = typedNode.getAttr("");
		}
		attributes: {
			if (attributeText != null) {
				Iterator<String> iterator7 = StringSplitter.splitCommaOrSpace(attributeText).iterator();
				while (iterator7.hasNext()) {
					// Attribute names that ProjectRegistry cannot resolve are skipped.
					Key attribute = ProjectRegistry.find(iterator7.next());
					if (strings != null) {
						break attributes;
					}
					if (attribute != null) {
						filter.addAttribute(attribute);
					}
					if (strings != null) {
						break;
					}
				}
			}
			// Negation is set inside the attributes block, so leaving that block through break
			// attributes also skips this call.
			filter.setNegated(typedNode.getBooleanAttr(keys[7]));
		}
		String rangeText = typedNode.getAttr("");
		if (rangeText != null) {
			filter.setRange(rangeText);
		}
		String flagsText = typedNode.getAttr("");
		if (flagsText != null) {
			Iterator<String> iterator8 = StringSplitter.splitCommaOrSpace(flagsText).iterator();
			while (iterator8.hasNext()) {
				String flagName = iterator8.next();
				if (strings != null) {
					return filter;
				}
				// Each flag token is converted by StringParser.parse before it is added.
				filter.addFlag(StringParser.parse(flagName));
				if (strings != null) {
					break;
				}
			}
		}
		return filter;
	}
}
