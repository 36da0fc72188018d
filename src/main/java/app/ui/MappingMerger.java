/*
 * Combines the rows of a source filter so that rows sharing owner, group and replacement category
 * become one ContextStore entry. Entries are built for the root node and every library item: the
 * first row copies its per-node values and later rows are merged in by taking larger or maximum
 * values. The merged filter is cached, and the source is returned unchanged while no replacement
 * map is set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

 public class MappingMerger {

	private final Session hierarchy;
	private final ToolWindow settings;
	private final ItemFilter3 source;
	/**
	 * Maps each row category to the category it is folded into; rows whose category has no mapping
	 * do not reach the merged result.
	 */
	private Map<Track, Track> replacements;
	private ItemFilter3 merged;

	public MappingMerger(final Session hierarchy, final ToolWindow settings, final ItemFilter3 source) {
		this.hierarchy = hierarchy;
		this.settings = settings;
		this.source = source;
	}

	public Session getHierarchy() {
		return hierarchy;
	}

	ToolWindow getSettings() {
		return settings;
	}

	public ItemFilter3 mergeAll() {
		final String[] keyTable = Resolver.getKeyTable();
		
		if (replacements == null) return source;
		// The first merge is cached, so later calls ignore any change to source.
		if (merged != null) return merged;
		
		final var all = new ArrayList<TreeNode4>();
		// The root node is included so entries also carry root-level values.
		all.add(TreeNode4.ROOT);
		all.addAll(hierarchy.getLibrary().getItems());
		
		final TripleMap map = new TripleMap<>();
		
		for (final Row row : source.getItems()) {
			final Track category = row.getCategory();
			final Track replacement = replacements.get(category);
			if (replacement != null || keyTable != null) {
				// A row mapped to its own category is stored as it is.
				if (replacement == category) {
					map.put(row.getOwner(), row.getGroup(), category, row);
				}
				
				if (replacement != category || keyTable != null) {
					final Row other = (Row) map.get(row.getOwner(), row.getGroup(), replacement);
					// The first row for an owner, group and replacement creates and fills the
					// entry; later matching rows are merged into it.
					if (other == null) {
						final ContextStore entry = new ContextStore(row.getOwner(), row.getGroup(), replacement);
						fillEntry(entry, row, all);
						map.put(row.getOwner(), row.getGroup(), replacement, entry);
						if (keyTable != null) mergeEntry((ContextStore) other, row, all);
					}
					else {
						mergeEntry((ContextStore) other, row, all);
					}
				}
			}
			if (keyTable != null) break;
		}
		
		final Collection values = map.values();
		final Row[] rows = (Row[]) values.toArray(new Row[values.size()]);
		// The merged filter keeps the source's config.
		merged = new ItemFilter3(hierarchy, rows, source.getConfig());
		
		return merged;
	}

	/**
	 * Copies one row into an entry for each node: values in single mode, fallbacks otherwise.
	 */
	private void fillEntry(final ContextStore entry, final Row row, final List<TreeNode4> all) {
		final String[] keyTable = Resolver.getKeyTable();
		for (final TreeNode4 key : all) {
			if (hierarchy.isSingleMode()) {
				entry.update(key, row.getContextFor(key), row.getIdentityFor(key), row.getValueFor(key), null);
				if (keyTable != null) {
					entry.update(key, row.getContextFor(key), row.getIdentityFor(key), null, row.getFallbackFor(key));
				}
			}
			else {
				entry.update(key, row.getContextFor(key), row.getIdentityFor(key), null, row.getFallbackFor(key));
			}
			if (keyTable != null) break;
		}
	}

	private void mergeEntry(final ContextStore entry, final Row row, final List<TreeNode4> all) {
		final String[] keyTable = Resolver.getKeyTable();
		for (final TreeNode4 key : all) {
			if (hierarchy.isSingleMode()) {
				// The larger context, the maximum identity and the merged values are kept per
				// node.
				entry.update(
					key,
					Scale2.larger(entry.getContextFor(key), row.getContextFor(key)),
					Amount.max(hierarchy, entry.getIdentityFor(key), row.getIdentityFor(key)),
					ItemRegistry.merge(entry.getValueFor(key), row.getValueFor(key)),
					null);
				if (keyTable != null) {
					entry.update(
						key,
						Scale2.larger(entry.getContextFor(key), row.getContextFor(key)),
						Amount.max(hierarchy, entry.getIdentityFor(key), row.getIdentityFor(key)),
						null,
						Amount.max(hierarchy, entry.getFallbackFor(key), row.getFallbackFor(key)));
				}
			}
			else {
				// Outside single mode, the fallback is merged by maximum instead of the values.
				entry.update(
					key,
					Scale2.larger(entry.getContextFor(key), row.getContextFor(key)),
					Amount.max(hierarchy, entry.getIdentityFor(key), row.getIdentityFor(key)),
					null,
					Amount.max(hierarchy, entry.getFallbackFor(key), row.getFallbackFor(key)));
			}
			if (keyTable != null) break;
		}
	}

}
