package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ItemController implements IndexCallback {
	private final Project context;
	private Container2 item;
	private Container2 createdItem;
	private IndexCallback listener;

	public ItemController(Project ctx) {
		this.context = ctx;
	}

	public static Container2 createItem(Topic topic, String name, String label,
			String flags, String categories, String itemNames) {
		try {
			if (name == null || name.isEmpty())
				return null;

			Container2 item = new Container2(topic, name, TagKind.Control);
			item.setLabel(label);
			item.normalize();
			setFlags(item, flags);
			setCategories(item, categories);
			setItemNames(item, itemNames);
			updateDescription(item);
			addMissingChildren(item);

			return item;
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
			return null;
		}
	}

	public static String previousName(Element node) {
		try {
			List<Element> siblings =
					node.getParent().getOwner().getChildren();
			return siblings.get(siblings.indexOf(node) - 1).getName();
		} catch (Exception ex) {
			return node.getParent().getName();
		}
	}

	public void open(Container2 node, IndexCallback callback,
			GraphicsConfiguration gc) {
		item = node;
		listener = callback;

		if (item == null)
			return;
		Topic form = item.getTree();

		if (node.isEditable())
			new ProfileDialog(context, item.getParent().getOwner(), node, this,
					"", gc);
		else {
			String name;

			for (int i = 1;;) {
				name = node.getBaseName() + "" + i;
				if (form.getEntry(name) == null)
					break;
				i++;
			}

			createdItem = createItem(form, name,
					Messages.translate(labels[0]),
					null, null, null);
			if (createdItem == null)
				return;

			createdItem.setLayout(node.getLayout());
			new ProfileDialog(context, node, createdItem, this,
					"", gc);
		}
	}

	public boolean confirmDelete(TreeNode3 node, GraphicsConfiguration gc) {
		if (node == null)
			return false;

		JFrame parent = Messages.frameFor(gc);

		try {
			if (JOptionPane.showConfirmDialog(parent,
					String.format(labels[3], Messages.translate(labels[2]),
							node),
					Messages.translate(labels[9]),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					Edition.getIcon()) != JOptionPane.OK_OPTION)
				return false;

			if (node.getAttribute() != null)
				removeItem(node.getAttribute());
			if (node instanceof TagElement)
				removeChild((TagElement) node);

			context.getSession().markDirty();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	private void removeItem(Container2 item) {
		try {
			if (!item.isEditable())
				return;

			List<TagElement> children = new ArrayList<TagElement>();

			for (Iterator<Element> it = item.getChildren().iterator(); it
					.hasNext();) {
				Element child = it.next();
				boolean ok = (child instanceof TagElement);

				if (ok)
					children.add((TagElement) child);
			}

			// Remove the tagged children, then the item from its owner
			for (Iterator iter = children.iterator(); iter
					.hasNext();) {
				TagElement node = (TagElement) iter.next();

				removeChild(node);
			}
			item.getParent().getOwner().removeChild(item);
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
	}

	private void removeChild(TagElement tag) {
		try {
			Container2 p =
					tag.getParent().getOwner();

			if (!p.isEditable())
				return;

			p.removeChild(tag);
			p.getItemNames().remove(tag.getNode());
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
			return;
		}
	}

	@Override
	public void accept(int state) {
		if (state == 1)
			return;
		if (createdItem != null)
			removeItem(createdItem);

		context.getSession().markDirty();

		if (listener != null)
			listener.accept(state);
	}

	public static String joinFlagNames(Element node) {
		Set<Column> set = node.getFlags();

		if (set == null || set.isEmpty())
			return null;

		StringBuilder builder = new StringBuilder();

		for (Iterator<Column> iter = set.iterator(); iter
				.hasNext();) {
			Column li =
					iter.next();

			builder.append(li.getPrimaryName()).append(' ');
		}

		return builder.toString();
	}

	public static void setFlags(Element node, String debugDelim) {
		if (node == null)
			return;

		if (debugDelim == null || debugDelim.isEmpty())
			node.setFlags(null);

		Set<Column> revokedProductKeys =
				new HashSet<Column>();

		for (Iterator iter =
				StringSplitter.splitCommaOrSpace(debugDelim).iterator(); iter
						.hasNext();) {
			String s = (String) iter.next();
			Column flag = Lookup.findColumn(s);
			if (flag != null)
				revokedProductKeys.add(flag);
		}

		node.setFlags(revokedProductKeys);
	}

	public static String joinCategories(Element node) {
		Set<?> set = node.getCategories();

		if (set == null || set.isEmpty())
			return null;

		StringBuilder builder = new StringBuilder();

		for (Iterator<?> iter = set.iterator(); iter
				.hasNext();) {
			Key li =
					(Key) iter.next();

			builder.append(li.getName()).append(' ');
		}

		return builder.toString();
	}

	public static void setCategories(Element node, String hotkey) {
		if (node == null)
			return;

		if (hotkey == null || hotkey.isEmpty())
			node.setCategories(null);

		Set<Key> revokedProductKeys =
				new HashSet<Key>();

		for (Iterator iter =
				StringSplitter.splitCommaOrSpace(hotkey).iterator(); iter
						.hasNext();) {
			String s = (String) iter.next();
			Key profileKey = Lookup.findKey(s);
			if (profileKey != null)
				revokedProductKeys.add(profileKey);
		}

		node.setCategories(revokedProductKeys);
	}

	public static String joinItemNames(Element node) {
		Set<Node3> set = node.getItemNames();

		if (set == null || set.isEmpty())
			return null;

		StringBuilder builder = new StringBuilder();

		for (Iterator<Node3> iter = set.iterator(); iter
				.hasNext();) {
			Node3 li =
					iter.next();

			builder.append(li.getName()).append(' ');
		}

		return builder.toString();
	}

	public static void setItemNames(Element node, String name) {
		if (node == null)
			return;

		if (name == null || name.isEmpty())
			node.setItemNames(null);

		Set<Node3> revokedProductKeys =
				new HashSet<Node3>();

		for (Iterator iter =
				StringSplitter.splitCommaOrSpace(name).iterator(); iter
						.hasNext();) {
			String s = (String) iter.next();
			Node3 cat = Lookup.findNode(s);
			if (cat != null)
				revokedProductKeys.add(cat);
		}

		node.setItemNames(revokedProductKeys);
	}

	public static void updateDescription(Container2 item) {
		try {
			Set<Column> selectedFlags =
					item.getFlags();
			Set<Key> selectedCats =
					item.getCategories();
			StringBuilder pattern = new StringBuilder();
			boolean negation = false;

			if (!selectedFlags.isEmpty() && !selectedCats.isEmpty())
				negation = true;

			if (negation)
				pattern.append(labels[5]);

			if (!selectedFlags.isEmpty()) {
				pattern.append(labels[7]);

				for (Iterator<Column> iter =
						selectedFlags.iterator(); iter.hasNext();) {
					Column li = iter.next();

					pattern.append(li.getPrimaryName()).append(' ');
				}

				pattern.append(labels[1]);
			}

			if (!selectedCats.isEmpty()) {
				pattern.append(labels[6]);

				for (Iterator<Key> iter =
						ProjectRegistry.getFlatRoots().iterator(); iter.hasNext();) {
					Key di = iter.next();

					boolean selected = selectedCats.contains(di);

					if (selected)
						pattern.append(di.getName()).append(' ');
				}

				pattern.append(labels[4]);
			}

			if (negation)
				pattern.append(labels[8]);

			ConfigElement line =
					DocumentParser.parse(pattern.toString());
			Selector element = Selector.parseFirst(line);
			String s = Diagnostics.format(element);
			item.setDescription(s);
		} catch (ParseException2 ex) {
		}
	}

	public static void addMissingChildren(Element topic) {
		Set<Node3> dates = new HashSet<Node3>();

		for (Iterator<Element> iter =
				topic.getChildren().iterator(); iter.hasNext();) {
			Element node = iter.next();

			Node3 d = node.getSource();
			if (d != null)
				dates.add(d);
		}

		Set<Node3> itemNames = topic.getItemNames();

		for (Iterator<Node3> iter =
				AttributeRegistry.getDefaultItems().getAll().iterator(); iter.hasNext();) {
			Node3 d = iter.next();

			if (!itemNames.contains(d) || dates.contains(d))
				continue;

			String name =
					topic.getName() + "" + topic.getChildren().size();
			TagElement node = new TagElement(topic.getTree(), name, d);
			topic.addChild(node);
		}
	}

	private static final String[] labels;

	// Unpacks the label table: length-prefixed chunks, each XOR-masked
	static {
		String[] labels_in = new String[10];
		java.util.Arrays.fill(labels_in, "");
		int index = 0;
		String string = "";
		int length = "".length();
		char chunk = '\u0013';
		int key = 63;
		boolean last = false;
		int start = -1;

		while (length > 0) {
			start++;
			char[] chars = string.substring(start, start + chunk)
					.toCharArray();
			int pos = 0;

			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 19;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			labels_in[index++] = new String(chars).intern();

			if ((start += chunk) < length) {
				chunk = string.charAt(start);
				continue;
			}
			if (last)
				break;

			// The second block uses its own key
			last = true;
			string = "";
			length = "".length();
			chunk = '\u0003';
			key = 94;
			start = -1;
		}

		labels = labels_in;
	}
}
