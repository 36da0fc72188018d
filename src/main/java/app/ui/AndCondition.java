/*
 * Combines child conditions so that all of them must hold. matches succeeds only when every child
 * matches; score and estimate return the smallest child value, or -1 as soon as any child returns
 * a negative value; evaluate returns the largest child result. getLabels and getTags return the
 * intersection of the non-null child sets, and getMeta narrows one selection by each non-null
 * child selection. The three set results are cached on first computation and addChild does not
 * clear the caches, so every addChild call must come before the first getLabels, getTags or
 * getMeta call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AndCondition extends Condition {
	/**
	 * Insertion order is the order in which every method visits the children, including the text
	 * order in appendTo.
	 */
	private final List<Condition> children = new ArrayList<Condition>();
	/**
	 * Null means either not yet computed or every child returned null; in both cases the next call
	 * recomputes.
	 */
	private Set<Column> cachedLabels;
	private Set<Track> cachedTags;
	private ItemSelection cachedMeta;
	/**
	 * Text written between parenthesised children by appendTo.
	 */
	private static final String separator;

	// xor-decodes the separator text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 62;
					break;
			}
			// The key for each character is 61 XOR a mask chosen by position modulo 7, so
			// positions 0, 7, 14 and so on share one key.
			chars[i] = (char) (chars[i] ^ (61 ^ mask));
		}
		separator = new String(chars).intern();
	}

	/**
	 * Null children are dropped, which is how AndCondition ignores typed nodes that fromTyped
	 * could not build.
	 */
	public void addChild(Condition child) {
		if (child != null) {
			this.children.add(child);
		}
	}

	@Override
	public Printer getSource() {
		String[] strings = Labels.getStrings();
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			Printer source = child.getSource();
			if (source != null) {
				return source;
			}
			if (strings != null) {
				break;
			}
		}
		return null;
	}

	@Override
	public double score(Item3 candidate, Candidates accumulator) {
		String[] strings = Labels.getStrings();
		double minScore = -1.0;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			// Each child is given its own new Candidates built from accumulator rather than
			// accumulator itself.
			double childScore = child.score(candidate, new Candidates(accumulator));
			if (strings != null) {
				return childScore;
			}
			if (childScore < 0.0) {
				return -1.0;
			}
			// minScore holds -1 until a child gives a non-negative value. Children scoring 0.8
			// then 0.3 give 0.3; 0.8 then -0.5 give -1; an empty list also gives -1.
			minScore = minScore < 0.0 ? childScore : Math.min(minScore, childScore);
			if (strings != null) {
				break;
			}
		}
		return minScore;
	}

	@Override
	public double estimate(ContextProvider context) {
		String[] strings = Labels.getStrings();
		double minScore = -1.0;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			double childScore = child.estimate(context);
			if (strings != null) {
				return childScore;
			}
			if (childScore < 0.0) {
				return -1.0;
			}
			minScore = minScore < 0.0 ? childScore : Math.min(minScore, childScore);
			if (strings != null) {
				break;
			}
		}
		return minScore;
	}

	@Override
	public void appendTo(StringBuilder builder) {
		String[] strings = Labels.getStrings();
		if (this.children.isEmpty()) {
			return;
		}
		boolean first = true;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			if (!first) {
				builder.append(separator);
			}
			else {
				first = false;
				if (strings != null) {
					builder.append(separator);
				}
			}
			builder.append('(');
			child.appendTo(builder);
			builder.append(')');
			if (strings != null) {
				break;
			}
		}
	}

	@Override
	public int evaluate(ContextProvider context) {
		String[] strings = Labels.getStrings();
		int result = 0;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			result = Math.max(result, child.evaluate(context));
			if (strings != null) {
				return result;
			}
			if (strings != null) {
				break;
			}
		}
		return result;
	}

	@Override
	public Selector getParts() {
		String[] strings = Labels.getStrings();
		AllOfSelector all = new AllOfSelector();
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			if (strings != null) {
				return all;
			}
			all.add(child.getParts());
			if (strings != null) {
				break;
			}
		}
		return all;
	}

	@Override
	public boolean matches(ContextProvider context) {
		String[] strings = Labels.getStrings();
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			boolean childResult = child.matches(context);
			if (strings != null) {
				return childResult;
			}
			if (!childResult) {
				return false;
			}
			if (strings != null) {
				break;
			}
		}
		return true;
	}

	@Override
	public Set<Column> getLabels() {
		String[] strings = Labels.getStrings();
		if (this.cachedLabels != null) {
			return this.cachedLabels;
		}
		// The first pass only decides whether any child has labels at all.
		boolean allNull = true;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			if (strings != null) {
				break;
			}
			allNull &= (child.getLabels() == null);
		}
		if (allNull) {
			this.cachedLabels = null;
			return null;
		}
		this.cachedLabels = new HashSet<Column>();
		boolean firstSet = true;
		Iterator<Condition> iterator2 = this.children.iterator();
		while (iterator2.hasNext()) {
			Condition child = iterator2.next();
			Set<Column> childLabels = child.getLabels();
			if (strings != null) {
				return childLabels;
			}
			// Children with null labels are skipped rather than counted as an empty set. Children
			// giving {a, b}, null and {b, c} produce {b}.
			if (childLabels != null) {
				if (firstSet) {
					this.cachedLabels.addAll(child.getLabels());
					firstSet = false;
				}
				else {
					this.cachedLabels.retainAll(child.getLabels());
				}
			}
			if (strings != null) {
				break;
			}
		}
		return this.cachedLabels;
	}

	@Override
	public Set<Track> getTags() {
		String[] strings = Labels.getStrings();
		if (this.cachedTags != null) {
			return this.cachedTags;
		}
		boolean allNull = true;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			if (strings != null) {
				break;
			}
			allNull &= (child.getTags() == null);
		}
		if (allNull) {
			return null;
		}
		this.cachedTags = new HashSet<Track>();
		boolean firstSet = true;
		Iterator<Condition> iterator2 = this.children.iterator();
		while (iterator2.hasNext()) {
			Condition child = iterator2.next();
			Set<Track> childTags = child.getTags();
			if (strings != null) {
				return childTags;
			}
			if (childTags != null) {
				if (firstSet) {
					this.cachedTags.addAll(child.getTags());
					firstSet = false;
				}
				else {
					this.cachedTags.retainAll(child.getTags());
				}
			}
			if (strings != null) {
				break;
			}
		}
		return this.cachedTags;
	}

	@Override
	public ItemSelection getMeta() {
		String[] strings = Labels.getStrings();
		if (this.cachedMeta != null) {
			return this.cachedMeta;
		}
		boolean allNull = true;
		Iterator<Condition> iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Condition child = iterator.next();
			if (strings != null) {
				break;
			}
			allNull &= (child.getMeta() == null);
		}
		if (allNull) {
			return null;
		}
		this.cachedMeta = new ItemSelection();
		Iterator<Condition> iterator2 = this.children.iterator();
		while (iterator2.hasNext()) {
			Condition child = iterator2.next();
			ItemSelection childMeta = child.getMeta();
			if (strings != null) {
				return childMeta;
			}
			// Each non-null child selection narrows the result through retainAllFrom, in child
			// order; null child selections leave it unchanged.
			if (childMeta != null) {
				this.cachedMeta.retainAllFrom(child.getMeta());
			}
			if (strings != null) {
				break;
			}
		}
		return this.cachedMeta;
	}
}
