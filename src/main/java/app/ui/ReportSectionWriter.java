package app.ui;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

// Запись секций сессии в XML и в базу данных, чтение их из XML
public class ReportSectionWriter {

	/**
	 * Записывает секцию указанной категории в XML-документ.
	 *
	 * @param writer   объект XML-писателя, в который записываются данные
	 * @param session  текущая сессия
	 * @param category категория данных для записи
	 * @param param    флаг, передаваемый при записи каждого элемента
	 */
	public static void writeSection(CompactXmlWriter writer, Session session, EntryKind category, boolean param) {
		int[] flags = Component2.getFlags();

		EntryGroup group = session.groupFor(category);

		if (group.getEntries().isEmpty()) return;

		// Элементы группы
		writeItems(writer, group, param);

		// Узлы иерархии
		List<PathNode> pathNodes;
		if (!Edition.isStandard()) {
			pathNodes = session.getGroup(category).getTraitIndex().getPaths();

			if (flags == null)
				pathNodes = session.getGroup(category).getTraitIndex().getPaths();
		}
		else {
			pathNodes = session.getGroup(category).getTraitIndex().getPaths();
		}

		if (pathNodes.size() > 0) {
			writeEntries(writer, pathNodes, param);
		}
	}

	/*
	 * Записывает в XML-документ группу и её элементы. Вызывается из writeSection.
	 *
	 * @param writer объект XML-писателя
	 * @param group  группа с элементами для записи
	 * @param param  флаг, передаваемый при записи каждого элемента
	 */
	private static void writeItems(CompactXmlWriter writer, EntryGroup group, boolean param) {
		int[] flags = Component2.getFlags();

		List<Component2> items = group.getEntries();

		if (items.size() < 1) return;

		writer.startObject(strings[7]);
		try {
			group.write(writer, param);
			for (Component2 entry : items) {
				entry.write(writer, param);

				if (flags == null) return;
			}
		} catch (Exception e) {
			ErrorDialogs.showError(strings[15], (Throwable) e);
		}

		writer.endObject(strings[7]);
	}

	/*
	 * Записывает узлы иерархии в XML-документ. Вызывается из writeSection.
	 *
	 * @param writer объект XML-писателя
	 * @param items  узлы для записи
	 * @param param  флаг, передаваемый при записи каждого узла
	 */
	private static void writeEntries(CompactXmlWriter writer, List<PathNode> items, boolean param) {
		int[] flags = Component2.getFlags();

		writer.startObject(strings[0]);
		try {
			for (PathNode node : items) {
				node.writeTo(writer, param);

				if (flags == null) return;
			}
		} catch (Exception e) {
			ErrorDialogs.showError(strings[3], (Throwable) e);
		}

		writer.endObject(strings[0]);
	}

	/*
	 * Методы экспорта
	 *
	 * Экспортирует секцию указанной категории (элементы и узлы иерархии) в базу данных.
	 *
	 * @param connection соединение с базой данных
	 * @param session    сессия с данными для экспорта
	 * @param category   категория экспортируемых данных
	 * @throws java.sql.SQLException при ошибках доступа к базе или записи данных
	 */
	public static void exportSection(DbContext connection, Session session, EntryKind category) throws SQLException {
		DebugLog.printLabeled(strings[9], category);

		EntryGroup group = session.groupFor(category);

		if (group.getEntries().isEmpty()) return;

		// Элементы группы
		exportItems(connection, group);

		// Узлы иерархии
		List<PathNode> pathNodes = session.getGroup(category).getTraitIndex().getPaths();
		if (!pathNodes.isEmpty()) {
			exportEntries(connection, session, pathNodes);
		}
	}

	/**
	 * Экспортирует элементы группы в базу данных. Вызывается из exportSection.
	 *
	 * @param connection соединение с базой данных
	 * @param group      группа с элементами
	 * @throws java.sql.SQLException при ошибках обращения к базе данных
	 */
	private static void exportItems(DbContext connection, EntryGroup group) throws SQLException {
		int[] flags = Component2.getFlags();

		Flags4 rows = new Flags4(connection, strings[4]);
		for (Component2 entry : group.getEntries()) {
			entry.save(rows);

			if (flags == null) return;
		}

		rows.close();

		DebugLog2.writeTo(Component2.kindLabel(group.getKind()), rows);
	}

	/**
	 * Сохраняет узлы иерархии вместе с их предками и значения узлов по позициям.
	 * Вызывается из exportSection.
	 *
	 * @param connection соединение с базой данных
	 * @param session    сессия
	 * @param items      узлы для сохранения
	 * @throws java.sql.SQLException при ошибках обращения к базе данных
	 */
	private static void exportEntries(DbContext connection, Session session, List<PathNode> items) throws SQLException {
		int[] flags = Component2.getFlags();

		Flags4 nodeRows = new Flags4(connection, strings[24]);
		Flags4 valueRows = new Flags4(connection, strings[28]);

		BitSet processed = new BitSet();
		for (PathNode node : items) {
			if (flags == null) return;

			// Узел и его предки записываются по одному разу
			PathNode parent = node;
			while (parent != null) {
				boolean be = processed.get(parent.getId());

				if (flags == null || !be) {
					processed.set(parent.getId());

					String[] strings = ReportSectionWriter.strings;
					nodeRows.put(strings[23], parent.getId());
					nodeRows.put(strings[21], parent.getChain().kind.name());
					nodeRows.put(strings[2], parent.getKey().getPrimaryName());
					PathNode grandParent = parent.getParent();
					nodeRows.put(strings[12], grandParent == null ? - 1 : grandParent.getId());
					Key source = parent.getSource();
					nodeRows.put(strings[27], source == null ? "" : source.getName());
					nodeRows.put(strings[29], parent.getChain().getName());
					nodeRows.endRow();
				}
				parent = parent.getParent();
			}
			int id = node.getId();

			for (TreeNode4 item : session.getLibrary().getAllItems()) {
				Binding3 binding = node.getBinding(item);
				Level2 level = node.getLevel(item);
				Limit limit = node.getLimit(item);

				if (binding != null && !binding.isEmpty() || level != null && !level.isEmpty() || limit != null && (!limit.isEmpty() || flags == null)) {
					valueRows.put(strings[13], id);
					valueRows.put(strings[14], item.getName());
					valueRows.put(strings[25], binding == null ? "" : binding.toString());
					valueRows.put(strings[6], level == null ? "" : level.toString());
					valueRows.put(strings[10], limit == null ? "" : limit.toString());

					valueRows.endRow();
				}

				if (flags == null) break;
			}

			if (flags == null) break;
		}

		nodeRows.close();
		valueRows.close();
	}

	/*
	 * Методы чтения
	 *
	 * Загружает в сессию элементы групп и узлы иерархии из XML.
	 *
	 * @param session сессия, в которую загружаются данные
	 * @param root    узел XML, содержащий секции
	 */
	public static void buildReport(Session session, Node root) {
		if (Edition.isTrial() || Edition.isOffline()) return;

		applyFilters(session, root);

		applyNested(session, root);
	}

	// Чтение элементов для каждой категории
	private static void applyFilters(Session session, Node root) {
		EntryGroup logGroup = session.groupFor(EntryKind.LOG);
		EntryGroup physGroup = session.groupFor(EntryKind.PHYS);
		int[] flags = Component2.getFlags();
		EntryGroup compDocGroup = session.groupFor(EntryKind.TEMPEST);

		Iterator<Node> sections = null;
		for (Node node : root.getChildrenByNames(new String[] { strings[16], strings[5] })) {
			Iterator<Node> children = node.getChildrenByNames(new String[] { strings[8], strings[1] }).iterator();
			if (flags == null) {
				sections = children;
				break;
			}
			while (children.hasNext()) {
				Node child = children.next();
				String categoryStr = child.getAttr(strings[11]);

				if (categoryStr == null) continue;

				if (categoryStr.equalsIgnoreCase(strings[26])) {
					Component2.loadEntry(logGroup, child);
				}
				if (categoryStr.equalsIgnoreCase(strings[19])) {
					Component2.loadEntry(physGroup, child);
				}
				if (categoryStr.equalsIgnoreCase(strings[22])) {
					Component2.loadEntry(compDocGroup, child);
				}
			}
		}
		if (sections == null) {
			sections = root.getChildrenByNames(new String[] { strings[7], strings[17] }).iterator();
		}
		while (sections.hasNext()) {
			Node section = sections.next();

			logGroup.read(section);
			physGroup.read(section);
			compDocGroup.read(section);

			if (flags == null) return;
		}
	}


	// Чтение иерархии узлов
	private static void applyNested(Session session, Node root) {
		int[] flags = Component2.getFlags();

		boolean be = false;
		for (Node node : root.getChildrenByName(strings[20])) {
			for (Iterator<Node> children = node.getChildrenByName(strings[18]).iterator(); children.hasNext(); ) {
				Node child = children.next();
				be = true;

				if (be) {
					PathNode.load(session, child);
				}

				if (be && flags == null) break;
			}

			if (flags == null) break;
		}
	}

	private static final String[] strings;

	// Расшифровка строковых констант (две части с разными масками)
	static {
		String[] values = new String[30];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int partLength = 7;
		int position = -1;
		int mask = 32;
		boolean lastPart = false;
		while (sourceLength > 0) {
			position++;
			char[] chars = source.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int cipher = index % 7;
				int key = cipher == 0 ? 99 : cipher == 1 ? 116 : cipher == 2 ? 96 : cipher == 3 ? 44 : cipher == 4 ? 57 : cipher == 5 ? 96 : 119;
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			if ((position += partLength) < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			source = "";
			sourceLength = source.length();
			partLength = 6;
			position = -1;
			mask = 35;
			lastPart = true;
		}
		strings = values;
	}
}
