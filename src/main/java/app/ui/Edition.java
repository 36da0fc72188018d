package app.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

public class Edition {
	
	private static final String[] strings;
	
	static {
		final String[] decoded = new String[37];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int key = 121;
		boolean lastPart = false;
		int pos = -1;
		
		// Chunk lengths are stored between the chunks; each chunk is XOR-decoded with the key and a repeating mask.
		while(dataLength > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0 :
					mask = 49;
					break;
				case 1 :
					mask = 66;
					break;
				case 2 :
					mask = 38;
					break;
				case 3 :
					mask = 29;
					break;
				case 4 :
					mask = 58;
					break;
				case 5 :
					mask = 1;
					break;
				default :
					mask = 75;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			pos += chunkLength;
			if(pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if(lastPart) {
				break;
			}
			// The table continues in a second encoded string with its own key.
			data = "";
			dataLength = data.length();
			chunkLength = '\t';
			key = 89;
			lastPart = true;
			pos = -1;
		}
		strings = decoded;
	}
	
	private static int edition;
	
	private static boolean licensed;
	
	private static ImageIcon icon;
	
	private static Image image;
	
	public static void setEdition(int edition2) {
		edition = edition2;
	}

	public static void setLicensed(boolean licensed2) {
		licensed = licensed2 & ConfigLoader5.isEnabledBuild();
		
		if (!licensed2) {
			DebugLog2.log(LogLevel.INFO, Messages.text(strings[18], TextStyle.Upper));			
		}
	}
	
	
	private static final int OFFLINE  = 4;
	
	private static final int TRIAL    = 3;
	
	private static final int BASIC    = 1;
	
	private static final int STANDARD = 2;

	
	public static String getEditionName() {
		switch(edition) {
		case BASIC :
			return strings[22];
			
		case STANDARD :
			return strings[35];
			
		case TRIAL :
			return strings[1];
			
		case OFFLINE :
			return strings[12];
			
		default :
			return "";
		}
	}
	
	public static String getEditionCode() {
		switch(edition) {
		case BASIC :
		case STANDARD :
			return strings[31];
			
		case TRIAL :
			return strings[26];
			
		case OFFLINE :
			return strings[5];
			
		default :
			return "";
		}
	}
	
	public static String getEditionUrl() {
		switch(edition) {
		case BASIC :
			return Messages2.translate(strings[7]);
			
		case STANDARD :
			return Messages2.translate(strings[3]);
			
		case TRIAL :
			return Messages2.translate(strings[31]);
			
		case OFFLINE :
			return Messages2.translate(strings[31]);
			
		default :
			return "";
		}
	}
	
	public static void writeSettings(final CompactXmlWriter xml) {
		xml.startObject(strings[0]);
		xml.addObjectElement(strings[32],     getEditionName());
		xml.addObjectElement(strings[30], DeviceInfo.getVersion());
		xml.endObject();
	}

	static void checkVersion(final NameResolver prefs, final String name) {
		String editionCode;
		String licenseVersion;
		String licensedVersion;
		boolean warn;
		
		warn = DebugLog.isQuiet();
		
		licensedVersion = prefs.resolve(strings[25]);
		licenseVersion  = prefs.resolve(strings[29]);
		
		if(licensedVersion == null) {
			DebugLog2.logFormat(LogLevel.WARNING, strings[13], name);
		}
		if(licensedVersion != null || warn) {
			editionCode = getEditionCode();
			
			if(!licensedVersion.equalsIgnoreCase(editionCode)) {
				DebugLog2.logFormat(LogLevel.WARNING, strings[14], name, licensedVersion, editionCode);
			}
		}
		
		if(licenseVersion == null) {
			DebugLog2.logFormat(LogLevel.WARNING, strings[8], name);
		}
		if(licenseVersion != null || warn) {
			int licenseMajor = DeviceInfo.parseMajor(licenseVersion);
			
			if(licenseMajor > 0) {
				if(licenseMajor != DeviceInfo.getMajorVersion()) {
					DebugLog2.logFormat(LogLevel.WARNING, strings[33], name, licenseVersion, DeviceInfo.getVersion());
				}
				else {
					int licenseMinor = DeviceInfo.parseMinor(licenseVersion);
					
					if(licenseMinor > 0) {
						if(licenseMinor > DeviceInfo.getMinorVersion()) {
							DebugLog2.logFormat(LogLevel.WARNING, strings[6], name, licenseVersion, DeviceInfo.getVersion());
						}
					}
				}			
			}
		}
	}

	
	public static Image image() {
		if(image == null) {
			try {
				image = getIcon().getImage();
			}
			catch(final Exception ignored) {
			}
		}
		return image;
	}
	
	
	public static ImageIcon getIcon() {
		if(icon == null) {
			try {
				icon = new ImageIcon(ClassLoader.getSystemResource(strings[20]));
			}
			catch(final Throwable ignored) {
			}
		}
		return icon;
	}
	
	
	public static boolean isPaidEdition() {
		return edition == BASIC || edition == STANDARD;
	}
	
	public static boolean isBasic() {
		return edition == BASIC;
	}

	public static boolean isStandard() {
		return edition == STANDARD;
	}
	
	public static boolean isTrial() {
		return edition == TRIAL;
	}
		
	public static boolean isOffline() {
		return edition == OFFLINE;
	}

	
	private static boolean locked;
	
	public static boolean isLocked() {
		return locked;
	}
	
	public static boolean hasFullAccess() {
		switch(edition) {
		case BASIC :
		case STANDARD :
			return true;
			
		default :
			return false;
		}
	}
	
	public static boolean isUnlicensed() {
		return !licensed;
	}
	
	public static boolean isLicensedNow() {
		if(isUnlicensed()) {
			return false;
		}
		
		return licensed;
	}
	
	
	public static boolean isAllowed(final Topic fc) {
		boolean allowed;
		boolean verbose;	
		
		verbose = DebugLog.isVerbose();
		
		if(!isLicensedNow()) { 
			return true;
		}
		
		if(isUnlicensed()) {
			return true;
		}
				
		for(final String n : fc.getNames()) {
			allowed = isPermitted(n);
			if(allowed) {
				return true;
			}

			if(!verbose) {
				return false;
			}
		}
		return false;
	}

	private static boolean isPermitted(final String n) {
		if(ConfigLoader5.allowsAll()) {
			return true;
		}
		
		if(n.startsWith(strings[9])) {
			return isPermitted(strings[36]);
		}
		
		if(n.equalsIgnoreCase(strings[21])) {
			return isPermitted(strings[27]);
		}
		
		if(n.startsWith(strings[16])) {
			return true;
		}

		if(n.startsWith(strings[4])) {
			return true;
		}
		
		if(ConfigLoader5.isLegacy() && !ConfigLoader5.isTrialBuild()) {
			return true;
		}
		
		return ConfigLoader5.isListed(n);
	}
	

	private static boolean verified;
	
	private static boolean showNotice = true;
	
	private static boolean showBanner = true;
	
	private static boolean showLogo = true;
	
	private static boolean showTips = true;
	
	private static boolean allowExport = true;

	public static void resetFlags() {
		verified   = false;
		showNotice = true;
		showBanner = true;
		showLogo   = true;
		showTips   = true;
		allowExport = true;
	}
	
	public static void applySetting(final String name, final String value) {
		boolean verbose = DebugLog.isVerbose();
		
		if(name.equals(strings[2])) {
			if(value.equalsIgnoreCase(strings[23])) {
				verified = false;
				if(verbose) {
					return;
				}
			}
			if(value.equalsIgnoreCase(strings[19])) {
				verified = true;
				if(verbose) {
					return;
				}
			}
			if(value.equalsIgnoreCase(strings[28])) {
				showNotice = false;
				if(verbose) {
					return;
				}
			}
			if(value.equalsIgnoreCase(strings[15])) {
				showBanner = false;
				if(verbose) {
					return;
				}
			}
			if(value.equalsIgnoreCase(strings[10])) {
				showLogo = false;
				if(verbose) {
					return;
				}
			}
			if(value.equalsIgnoreCase(strings[11])) {
				showTips = false;
				if(verbose) {
					return;
				}
			}
			if(value.equalsIgnoreCase(strings[34])) {
				allowExport = true;
			}
		}			
	}
	
	
	public static boolean isVerified() {
		if(!verified) {
			if(!Messages.isSame(strings[17], strings[24])) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isExportAllowed() {
		return allowExport;
	}


	/** True while the program runs unlicensed: views are then read-only. */
	public static boolean isRestricted() {
		return isUnlicensed();
	}
}
