package me.SrP4.tod.dy;

import com.example.mymagictower.MainActivity;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import java.io.File;

/**
 * Reads the XML data: the shipped assets and the files the game wrote.
 */
public class XMLFile {
	private static MainActivity ma;

	/**
	 * Keeps the activity, whose assets hold the shipped XML files.
	 */
	public static void setMa(MainActivity ma1) {
		ma = ma1;
	}

	/**
	 * Returns null when the asset can't be read.
	 */
	public static Document asset(String name) {
		try {
			return new SAXBuilder().build(ma.getAssets().open(name));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the file can't be read.
	 */
	public static Document file(String path) {
		try {
			return new SAXBuilder().build(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
