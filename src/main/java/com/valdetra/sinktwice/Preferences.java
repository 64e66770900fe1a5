/*
 * Keeps the game's user preferences. It seeds the built-in menu palettes and rule sets, reads the
 * preferences file into the Setting values, and writes them back as one name=value line each. It
 * runs as a LoopTask with a zero tick period, so no tick thread is ever created: init() only calls
 * load() and destroy() calls save(). Every load ends in refreshDerivedSettings(), which makes sure
 * the selected palette and rules exist and turns slider values into the fields other code reads,
 * such as the curved volumes and the screen shake numbers. Those fields change only when it is
 * called.
 */
package com.valdetra.sinktwice;

import com.valdetra.sinktwice.game.GameRules;
import com.valdetra.sinktwice.game.Ship;

import java.awt.Color;
import java.awt.Transparency;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Preferences extends LoopTask {
	/**
	 * A relative path, so the file is looked up in the process's working directory.
	 */
	private final File prefsFile = new File("Sink Twice prefs.txt");
	public final IndexedMap presets = new IndexedMap(); // palette name -> comma-separated hex colors, or "default"

	/**
	 * Derived from the screen shake sliders by refreshDerivedSettings; they are not stored in the
	 * file.
	 */
	public double screenShakeFade;
	public double screenShakeStrength;

	public Preferences(Main main) {
		// A period of 0 is below 1, so TickThread keeps no thread and onTick is never called.
		super(main, 0, false, false);
	}

	@Override
	public final void onTick(long tickNumber) {}

	// Volume slider values are raised to the power of e.
	public double masterVolume, musicVolume, interfaceVolume, placeShipVolume, morseVolume,
			explosionVolume, splashVolume, sinkShipVolume;
	/**
	 * These colors hold only until refreshDerivedSettings picks them from the selected palette.
	 */
	public Color primaryColor = Color.MAGENTA;
	public Color secondaryColor = Color.YELLOW;
	public Color accentColor = Color.RED;

	@Override
	public final void load() {
		// Predetermined palettes.
		presets.put("default", "default");
		// Each palette is "primary,secondary", each part a six-digit hex RGB value, as split apart
		// in refreshDerivedSettings.
		presets.put("ocean", "223344,668899");
		presets.put("forest", "223311,99bb22");
		presets.put("Whitaker", "221111,aa7755");
		
		// Custom rules that are pre-determined.
		IndexedMap m = Setting.customRules.getMap();
		// The first built-in rule set is a GameRules with its default values, stored under its own
		// name.
		GameRules rules = new GameRules();
		m.put(rules.name, rules.toConfigString());
		// Preset rules from r/ProgrammingPrompts.
		rules.name = "r/ProgrammingPrompts (http://redd.it/2l9c9r) [LOCKED]";
		rules.borderAroundShipsRequired = true;
		rules.shipsPlayer1 = Ship.parseShips(
				"battleship,4,1;cruiser,3,1;cruiser,3,1;destroyer,2,1;destroyer,2,1;destroyer,2,1;submarine,1,1;submarine,1,1;submarine,1,1;submarine,1,1"
		);
		rules.shipsPlayer2 = Ship.parseShips(
				"battleship,4,1;cruiser,3,1;cruiser,3,1;destroyer,2,1;destroyer,2,1;destroyer,2,1;submarine,1,1;submarine,1,1;submarine,1,1;submarine,1,1"
		);
		m.put(rules.name, rules.toConfigString());
		
		// With no readable file, the defaults stay, but the derived fields are still computed.
		if (!prefsFile.exists() || !prefsFile.isFile()) {
			refreshDerivedSettings();
			return;
		}

		List<String> lines;
		try {
			lines = Files.readAllLines(prefsFile.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			refreshDerivedSettings();
			return;
		}
		if (lines == null) {
			refreshDerivedSettings();
			return;
		}

		// Splits each line into a key/value pair; valid pairs are packed at the beginning
		// of the array, the remaining entries stay null.
		String[][] pairs = new String[lines.size()][2];
		// c counts the valid pairs, and pairs[0..c) holds them. Later entries keep null names,
		// which match no setting.
		int c = 0;
		for (String s: lines) {
			// The limit of 2 splits only at the first "=", so values may contain "=". For example,
			// "customRules=Classic=cfg" gives the key "customRules" and the value "Classic=cfg".
			String[] st = s.split("=", 2);
			if (st.length == 2) {
				st[0] = st[0].trim();
				st[1] = st[1].trim();
				// Lines such as "=5", whose key is empty after trimming, are dropped.
				if (!st[0].isEmpty()) {
					pairs[c][0] = st[0];
					pairs[c][1] = st[1];
					c++;
				}
			}
		}
		
		// This iterates over the preferences using their names as keys, allowing for
		// preferences to be added and removed without worry.
		for (int i=0; i<lines.size(); i++) {
			Setting setting = null;
			// Names match enum constant names exactly, with case. Unknown or removed names are
			// skipped, so older files still load.
			for (Setting s: Setting.values()) {
				if (s.name().equals(pairs[i][0])) {
					setting = s;
					break;
				}
			}
			if (setting == null) continue;

			// Parses the value according to the setting's type.
			String valueString = pairs[i][1];
			switch(setting.type) {
				case BOOLEAN:
					// Any text other than exactly "true" or "false" leaves the current value
					// unchanged.
					if ("true".equals(valueString)) setting.setValue(true);
					else if ("false".equals(valueString)) setting.setValue(false);
					break;
				case DOUBLE:
					try {
						// setValue clamps to the setting's range, so "soundVolume_music=2" stores
						// 1.0.
						setting.setValue(Double.parseDouble(valueString));
						break;
					} catch(NumberFormatException e) {
						e.printStackTrace();
						break;
					}
				case LONG:
					try {
						setting.setValue(Long.parseLong(valueString));
						break;
					} catch(NumberFormatException e) {
						e.printStackTrace();
						break;
					}
				case STRING:
					if (valueString != null) setting.setValue(valueString);
					break;
				case INDEXEDHASHMAPOFSTRINGS:
					// A value such as "Classic=cfg" splits into the rule name "Classic" and its
					// config string.
					String[] keyValuePair = valueString == null? null: valueString.split("\\=", 2); // regex escape >___>
					if (keyValuePair != null && keyValuePair.length == 2 &&
							Ship.isValidName(keyValuePair[0]) && keyValuePair[1] != null) {
						IndexedMap iMap = setting.getMap();
						// A name already in the map, such as a built-in rule set added above, is
						// not replaced by the file's entry.
						if (!iMap.containsKey(keyValuePair[0])) {
							iMap.put(keyValuePair[0].trim(), keyValuePair[1].trim());
						}
					}
					break;
				case COLOR:
					// Colors are stored as hex ARGB; a fully opaque alpha is read as a color without alpha.
					try {
						long colorValue = Long.parseLong(valueString, 16);
						// Only values of at most eight hex digits (32 bits) are used. Larger ones
						// are ignored.
						if (colorValue < 0x100000000L) {
							Color color;
							// Bits 24 to 31 hold alpha. "ff336699" gives 255 and an opaque color;
							// "80336699" gives 128 and a translucent color.
							int alpha = (int)((colorValue >> 24) & 0xFF);
							if (alpha == 255) { // hasAlpha==false
								color = new Color((int)colorValue, false);
							} else { // hasAlpha==true
								color = new Color((int)colorValue, true);
							}
							setting.setValue(color);
						}
					} catch(NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					break;
				default:
					break;
			}
		}
		refreshDerivedSettings();
	}

	@Override
	public final void save() {
		List<String> lines = new ArrayList<>();
		for (Setting setting: Setting.values()) {
			// Every line starts with the enum name and "=", the format load() expects.
			String line = setting.name() + "=";
			switch(setting.type) {
				case BOOLEAN:
					line += setting.getBoolean()? "true": "false";
					break;
				case DOUBLE:
					line += setting.getDouble();
					break;
				case LONG:
					line += setting.getLong();
					break;
				case STRING:
					line += setting.getString();
					break;
				case INDEXEDHASHMAPOFSTRINGS:
					IndexedMap iMap = setting.getMap();
					for (Map.Entry<String,String> entry: iMap.entrySet()) {
						// Each map entry becomes its own line, such as "customRules=Classic=cfg".
						// Load reads it back by splitting the value again.
						lines.add(line + entry.getKey() + "=" + entry.getValue());
					}
					// A null line stops the bare "customRules=" line from being added below.
					line = null;
					break;
				case COLOR:
					Color color = setting.getColor();
					// getRGB is a signed int. For an alpha of 128 or more it widens to a 16-digit
					// hex string, whose last 8 digits (for example "ff336699") are kept. For a
					// small alpha, such as 0x00123456, the string "123456" is padded to
					// "00123456".
					String hexStr = Long.toHexString(color.getRGB()).toLowerCase();
					while (hexStr.length() < 8) hexStr = "0" + hexStr;
					hexStr = hexStr.substring(hexStr.length() - 8);
					if (color.getTransparency() == Transparency.TRANSLUCENT) {
						line += hexStr;
					} else {
						// Colors that are not translucent are always written with an "ff" alpha.
						line += "ff" + hexStr.substring(2);
					}
				default:
					break;
			}
			if (line != null) lines.add(line);
		}
		
		if (lines.size() == 0) return;

		// Writes to a temporary file first, then replaces the preferences file with it.
		Path temp;
		try {
			// The temp file goes to the system's default temp directory, not next to the
			// preferences file.
			temp = Files.createTempFile("Sink Twice prefs", ".txt");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			Files.write(temp, lines);
		} catch(IOException e) {
			// The old preferences file is kept when the new one can't be written whole.
			e.printStackTrace();
			temp.toFile().delete();
			return;
		}
		File fNew = temp.toFile();
		if (!fNew.exists() || !fNew.isFile()) return;
		// The old file is deleted and the temp file copied in its place. If the delete fails, the
		// old file stays as it was.
		if (prefsFile.exists()) {
			if (!prefsFile.isFile()) return;
			boolean del = prefsFile.delete();
			if (!del) System.err.print("Could not delete preferences file (to copy safesave-file into its place) for some reason. Your preferences are NOT updated now.");
		}
		if (!prefsFile.exists()) { // Covers "deleting failed" case.
			try {
				Files.copy(temp, prefsFile.toPath());
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		// The temp file is removed in every path that gets this far.
		fNew.delete();
	}
	
	public final void refreshDerivedSettings() {
		Iterator<String> iKeys;
		// Falls back to the first known entry if the selected one doesn't exist.
		if (!presets.containsKey(Setting.graphics_menuColors.getString())) {
			iKeys = presets.keySet().iterator();
			if (iKeys.hasNext()) {
				String s = iKeys.next();
				Setting.graphics_menuColors.setValue(s);
			}
		}
		if (!Setting.customRules.getMap().containsKey(Setting.currentRules.getString())) {
			iKeys = Setting.customRules.getMap().keySet().iterator();
			if (iKeys.hasNext()) {
				String s = iKeys.next();
				Setting.currentRules.setValue(s);
			}
		}
		
		// The duration maps to 1 - e^(-3.5d). The default 0.6 gives 1 - 1/e^2.1, about 0.877.
		screenShakeFade = 1.0 - 1.0/Math.exp(Setting.graphics_screenShake_duration.getDouble()*3.5);
		// The power maps to e^(8p) - 1, so 0 gives 0 and the default 0.8 gives about 600.8.
		screenShakeStrength = Math.exp(Setting.graphics_screenShake_power.getDouble() * 8) - 1;
		
		// Raising to the power e makes low slider values quieter. For example, 0.75 becomes about
		// 0.458, while 0 and 1 stay the same.
		masterVolume = Math.pow(Setting.soundVolume_MASTER.getDouble(), Math.E);
		musicVolume = Math.pow(Setting.soundVolume_music.getDouble(), Math.E);
		interfaceVolume = Math.pow(Setting.soundVolume_interface.getDouble(), Math.E);
		placeShipVolume = Math.pow(Setting.soundVolume_placeShip.getDouble(), Math.E);
		morseVolume = Math.pow(Setting.soundVolume_morse.getDouble(), Math.E);
		explosionVolume = Math.pow(Setting.soundVolume_explosion.getDouble(), Math.E);
		splashVolume = Math.pow(Setting.soundVolume_splash.getDouble(), Math.E);
		sinkShipVolume = Math.pow(Setting.soundVolume_sinkShip.getDouble(), Math.E);

		String palette = presets.get(Setting.graphics_menuColors.getString());
		// palette is null only when the selected name is still missing, which means presets was
		// empty. In that case it uses the same fixed colors as "default".
		if (palette == null || palette.equals("default")) {
			primaryColor = HelpTexts.darkRed;
			secondaryColor = HelpTexts.hitColor;
			accentColor = HelpTexts.glowColor;
		} else {
			// "223344,668899" gives primary 0x223344 and secondary 0x668899. The one-argument
			// Color constructor ignores alpha, so both are opaque.
			String[] pair = palette.split(",");
			if (pair.length == 2) {
				try {
					primaryColor = new Color((int) Long.parseLong(pair[0], 16));
					secondaryColor = new Color((int) Long.parseLong(pair[1], 16));
					// The accent color is the secondary color with alpha 0x7f, which is about half
					// transparent.
					accentColor = new Color((int) Long.parseLong("7f" + pair[1], 16), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
