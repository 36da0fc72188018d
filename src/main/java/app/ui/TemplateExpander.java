package app.ui;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class TemplateExpander {
	private final Session host;
	private final SettingsPanel session;
	private final NameResolver formatter;
	private final String languageCode;
	private Topic scope;
	private static final String[] keys;
	
	static {
		String[] table = new String[21];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int chunkLength = '\n';
		int seed = 110;
		boolean lastPart = false;
		int pos = 0;
		while (packed.length() > 0) {
			char[] builder = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int index = 0; index < builder.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 28;
					break;
				}
				builder[index] ^= seed ^ mask;
			}
			table[count++] = new String(builder).intern();
			pos += chunkLength;
			if (pos < packed.length()) {
				// every further chunk is preceded by its length
				chunkLength = packed.charAt(pos);
				pos++;
			} else if (!lastPart) {
				packed = "";
				chunkLength = '\u0004';
				seed = 51;
				pos = 0;
				lastPart = true;
			} else {
				break;
			}
		}
		keys = table;
	}
	
	public TemplateExpander(Session host, SettingsPanel session, NameResolver formatter) {
		this.host =  host;
		this.session = session;
		this.formatter = formatter;
		List<Column> languages =  ItemLoader.getItems();
		languageCode = languages.get(Math.min( 3, languages.size() - 1)).getName().toUpperCase();
	}

	public String expand(String fileName) {
		String result = formatter.resolve(fileName, "");
		if (result.length()==0) return "";
		int pos = 0;
		while (true) {
			int startPos = result.indexOf('$', pos);
			if (startPos < 0) return result;
			int endPos = result.indexOf('$', startPos + 1);
			String value = null;
			if (endPos < 0) return result;
			if (result.charAt(startPos+1) == '=') {
				value = Messages.normalize(result.substring(startPos+2, endPos));
			} else {
				value = resolveKey(result.substring(startPos+1, endPos));
			}
			if (value != null) {
				result = result.substring(0, startPos) + value + result.substring(endPos+1);
			} else {
				pos = endPos + 1;
			}			
		}
	}

	private String resolveKey(String key) {
		if (key.equalsIgnoreCase( keys[ 0])) return host.getShortName();
		if (key.equalsIgnoreCase( keys[ 16])) return host.getPath();
		if (key.equalsIgnoreCase( keys[ 9])) return host.toString();
		if (key.equalsIgnoreCase( keys[ 1])) return AttributeRegistry.getProjectName();
		if (key.equalsIgnoreCase( keys[ 14])) return AttributeRegistry.getEdition();
		if (key.equalsIgnoreCase( keys[ 3])) return AttributeRegistry.getTitle();
		if (scope == null && session != null) 
			scope = session.getSelectedPlan();
		if (scope != null) {
			if (key.equalsIgnoreCase( keys[ 10])) return scope.getName();
			if (key.equalsIgnoreCase( keys[ 8])) return scope.getTitle();
			if (key.equalsIgnoreCase( keys[ 4])) return scope.toString();
		}
		if (session != null) {
			TreeNode4 item = session.getSelectedItem();
			if (key.equalsIgnoreCase( keys[ 20])) return item.getName();
			if (key.equalsIgnoreCase( keys[ 15])) return item.getValue();
			if (key.equalsIgnoreCase( keys[ 18])) return item.toString();
			if (key.equalsIgnoreCase( keys[ 19])) return session.getSelectedTypeName();
			if (key.equalsIgnoreCase( keys[ 6])) return session.getSelectedMode();
		}
		if (key.equalsIgnoreCase( keys[ 12])) {
			if (session == null) return languageCode;
			return session.getCountChoice();
		}
		if (key.equalsIgnoreCase( keys[ 2])) {
			if (session == null) return DateFormat.getDateInstance().format(new Date());
			return session.getDateText();
		}
		if (key.equalsIgnoreCase( keys[ 7])) return  keys[ 5];
		if (key.equalsIgnoreCase( keys[ 11])) return  keys[ 13];
		DebugLog2.log(LogLevel.INFO,  keys[ 17] + key + "");
		return null;
	}

	public void setScope(Topic scope) {
		this.scope = scope;
	}

	
}
