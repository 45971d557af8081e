/*
 * Keeps the shared CalcSettings object in step with java.util.Properties text, using a static
 * table of key/default string pairs as the list of known keys and their fallback values. Reading
 * runs file → Properties → applyProperties (a key check, then field assignment) → default patching
 * in loadSettings, and writing runs fields → writeProperties → Properties.store. The name
 * "./.dks2000temp" selects the encrypted path, where data goes through CipherManager to and from
 * the file "./.dks2000"; other names are read or written as plain properties files.
 * initializeSettings has to run before loadTempSettings, because a missing encrypted file makes
 * the read end the process. The drag and Mach tables live in the static arrays of
 * DKS2000.calcResult and are shared with the rest of the program, and many unrecoverable errors
 * show a dialog and end the process through System.exit.
 */
package zendetro.ballistics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 設定ファイルに書き込むデータの暗号化並びに読み込んだデータの復号化クラス。
 */
public final class SettingsManager {

	/**
	 * The settings object that every load writes into and every save reads from. It belongs to the
	 * caller, so changes made here are seen elsewhere at once, and this class never replaces the
	 * reference.
	 */
	private CalcSettings settings = null;
	/**
	 * Encrypts and decrypts the contents of ./.dks2000. loadSettings can replace it twice during
	 * recovery, and whichever instance is left here is the one that later saves use.
	 */
	private CipherManager cipher = null;
	/**
	 * Parent component for every dialog this class shows.
	 */
	private JFrame frame = null;

	/* 設定値のテーブル変数群（ プロパティファイル用　） */
	private static final String[] defaults = {
		"csvFileName","",
		"propFileName","",
		"mainXpoint","0",
		"mainYpoint","0",
		"analyzerFrameXpoint","0",
		"analyzerFrameYpoint","0",
		"reticleFrameXpoint","0",
		"reticleFrameYpoint","0",
		"reticleSize","201",
		"ballisticsFrameXpoint","0",
		"ballisticsFrameYpoint","0",
		"calculatorFrameXpoint","0",
		"calculatorFrameYpoint","0",
		"initialVelocity","2800",
		"zeroDistance","200",
		"scopeHeight","1.5",
		"temprature","59",
		"altitude","0",
		"fitInitialVelocity","2800",
		"fitZeroDistance","200",
		"fitBc",".506",
		"firstDistance","",
		"firstHeight","",
		"secondDistance","",
		"secondHeight","",
		"bc","0.506",
		"bcUnit","G1",
		"fitBcUnit","G1",
		"bulletWeight","180",
		"bulletDiameter","0.308",
		"maxRange","600",
		"step","50",
		"relativeHumidity","78",
		"windSpeed","",
		"windSpeedUnit","mph",
		"windAngle","",
		"windAngleUnit","°",
		"fireAngle","",
		"fireAngleUnit","°",
		"targetMove","",
		"targetMoveUnit","fps",
		"barometricPressure","29.53",
		"pbrWidth","",
		"optionItem","スコープの高さ",
		"optionIndex","0",
		"grouping","",
		"groupingUnit","inch",
		"groupingDistance","",
		"groupingDistanceUnit","yard",
		"csvOutputCodeSet","SJIS",
		"analyzerDaialogWidth","1020",
		"analyzerDaialogHeight","550",
		"ballisticsFrameWidth","1024",
		"ballisticsFrameHeight","560",
		"ipAddress","127.0.0.0",
		"macAddress","00-00-00-00-00-00",
		"fittingTypeItem","初速調整",
		"altetudeStandardType","ICAO",
		"altetudeStandardTypeAnsi","ICAO-ANSI",
		"initialVelocityUnit","fps",
		"zeroDistanceUnit","yard",
		"scopeHeightUnit","inch",
		"tempratureUnit","Ｆ",
		"altitudeUnit","feet",
		"fitInitialVelocityUnit","fps",
		"fitZeroDistanceUnit","yard",
		"firstDistanceUnit","yard",
		"firstHeightUnit","inch",
		"secondDistanceUnit","yard",
		"secondHeightUnit","inch",
		"bulletWeightUnit","grain",
		"bulletDiameterUnit","inch",
		"isSeaLevel","false",
		"barometricPressureUnit","inHg",
		"pbrWidthUnit","inch",
		"outputXUnit","yard",
		"outputYUnit","inch",
		"outputAngleUnit","MOA",
		"outputVelocityUnit","fps",
		"standardBulletWeightUnit","grain",
		"standardBulletDiameterUnit","inch",
		"standardBulletVelocityUnit","fps",
		"standardBulletWeight","180",
		"standardBulletDiameter","0.308",
		"standardBulletVelocity","2800",
		"isUseStandardBullet","false",
		"changeIsSeaLevel","false",
		"killingPower","1000",
		"killingPowerUnit","ft･lbf",
		"aspectionX","2",
		"aspectionY","5",
		"scaleAngle","2.667",
		"scaleAngleUnit","MOA",
		"numberOfScale","1",
		"isReticleImage","false",
		"reticleImageFileName","./reticleImages/l(1).bmp",
		"reticleImageFilePathName","./reticleImages/l(1).bmp",
		"reticleImageFov","3",
		"reticleImageFovUnit","feet",
		"scopeMagnetude","8",
		"scopeMaxMagnetude","8",
		"reticleImageFovDistanceUnit","yard",
		"reticleImageFovDistance","100",
		"reticleScaleDots","5",
		"cursorTypeIndex","0",
		"scopeOneClickAngleUnit","1/4MOA",
		"windageUnit","yard",
		"targetImageFilePathName","./targetImages/shikaM.PNG",
		"targetImageFileName","./targetImages/shikaM.PNG",
		"targetImageSize","150",
		"targetImageSizeUnit","cm",
		"targetImageXpos","40",
		"targetImageXposUnit","cm",
		"targetImageYpos","87",
		"targetImageYposUnit","cm",
		"targetImageTransparency","0.5",
		"isTargetImage","false",
		"useDefaultTarget","オスジカ",
		"isOutputCSV","false",
		"useIcaoStandard","true",
		"scopeMinMagnetude", "2.5",
		"isFfpReticle","false",
		"powderWeight", "",
		"minPowderWeight", "",
		"maxPowderWeight", "",
		"minPWVelocity", "",
		"maxPWVelocity", "",
		"pwVelocity", "",
		"pwResult", "",
		"powderWeightUnit","grain",
		"minPowderWeightUnit","grain",
		"maxPowderWeightUnit","grain",
		"minPWVelocityUnit","fps",
		"maxPWVelocityUnit","fps",
		"pwVelocityUnit","fps",
		"pwResultUnit","",
		"isPowderChange","false",
		"powderChangeVelocity", "",
		"powderChangeVelocityUnit", "fps",
		"changeBC","",
		"isDangerousSpace","true",
		"customDragFunctionFrameXpoint","0",
		".customDragFunctionFrameYpoint","0",
		"customDragFunctionFrameWidth","1170",
		"customDragFunctionFrameHeight","635",
		"csvCdfFilePathName","",
		"customDragFunctionVUnit","Mach",
		"customDragFunctionModifyMethod","線形",
		"cdfEffectiveArea","2",
		"cdfInitializeBCUnit","G1",
		"cdfSliderValue","-1",
		"changeBCUnit","G1",
		"changeRelativeHumidity","",
		"changeBarometricPressure","",
		"changeBarometricPressureUnit","inHg",
		"changeTemperature","",
		"changeTemperatureUnit","Ｆ",
		"changeAltitude","",
		"changeAltitudeUnit","feet",
		"changeUseIcaoStandard","true",
		"isConvert","false",
		"shotAggregationFrameXpoint","0",
		"shotAggregationFrameYpoint","0",
		"csvSafFilePathName","",
		"targetImageSafFilePathName","",
		"targetDataSafFilePathName","",
		"shotAggregationFrameWidth","989",
		"shotAggregationFrameHeight","660",
		"targetEditorFrameXpoint","0",
		"targetEditorFrameYpoint","0",
		"targetEditorFrameWidth","955",
		"targetEditorFrameHeight","660",
		"rulerRealLength","100",
		"rulerRealLengthUnit","cm",
		"scaleMinimumWidth","100",
		"scaleMinimumWidthUnit","mm",
		"rulerColor", Integer.toString(TargetChartFrame.RED_FAINT.getRGB()),
		"rulerScaleType", "0",
		"safCaliber", "18.3",
		"safCaliberUnit", "mm",
		"safGridInterval", "29.0",
		"safGridIntervalUnit", "mm",
		"safTransparency", "0.6",
		"safMainShotColor", Integer.toString(TargetChartFrame.redColor.getRGB()),
		"safSubShotColor", Integer.toString(TargetChartFrame.blueColor.getRGB()),
		"safRulerColor", Integer.toString(TargetChartFrame.RED_FAINT.getRGB()),
		"safIsVertical", "true",
		"safScaleGridType", "0",
		"safVerticalGridType", "0",
		"safFlattenGridType", "0",
		"safRangeDistance", "0",
		"safAngleUnit","MOA",
		"safLengthUnit", "mm",
		"safConfidentInterval", "7",
		"safIsConvert", "false",
		"safIsShowAllShots", "false",
		"safRangeDistanceUnit", "m",
		"safScale", "0",
		"safScaleUnit", "mm",
		"safSquareLength", "0",
		"safSquareLengthUnit", "mm",
		"safDiagonalLength", "0",
		"safDiagonalLengthUnit", "mm",
		"safFocalLength", "28.0",
		"safFocalLengthUnit", "mm",
		"safObjectDistance", "0",
		"safObjectDistanceUnit", "m",
		"safIsDiagonalLength", "false",
		"safIsSquareLength", "false",
		"safIsFocal", "true",
		"isAspectSize", "false",
		"cdfWidth", "0",
		"cdfHeight", "0",
		"cantAngle", "",
		"cantAngleUnit", "°",
		"isCantZero", "false",
		"changeCantAngle", "",
		"changeCantAngleUnit", "°",
		"reticleAngle", "",
		"reticleAngleUnit", "°",
		"reticleFrameOnTop", "false",
		"scopeOffset", "",
		"scopeHOffsetUnit", "inch",
		"scopeVOffset", "",
		"scopeVOffsetUnit", "inch",
		"offsetDistance", "",
		"offsetVPosition", "",
		"offsetHPosition", "",
		"offsetDistanceUnit", "yard",
		"offsetVPositionUnit", "inch",
		"offsetHPositionUnit", "inch",
		"offset0Distance", "200",
		"offset0VPosition", "0",
		"offset0HPosition", "0",
		"offset0DistanceUnit", "yard",
		"offset0VPositionUnit", "inch",
		"offset0HPositionUnit", "inch",
	};

	/* デフォルト文字列配列エントリー数 */
	private static final int defaultCount = defaults.length / 2;

	 /**
	  * Only stores the three references. No file is touched until initializeSettings, loadSettings
	  * or a save method is called, so construction itself cannot fail on I/O.
	  */
	 SettingsManager(CalcSettings _settings, CipherManager _cipher, JFrame _frame) {
		settings = _settings;
		cipher = _cipher;
		frame = _frame;
	}

	/**
	 * 各種設定ファイルの読み込みから各項目の変数への格納までを行う。
	 */
	public final void initializeSettings() {

		// Makes sure an encrypted settings file exists and then loads it. When the file is missing
		// it is seeded from the defaults table, so even a first start ends with every field filled
		// from a complete key set.
		try {
		
			/* .dks2000がなければ作成する */
			File inputFile = new File("./.dks2000");
			// Enters the warning path both when ./.dks2000 is not a regular file and when the
			// network-card flag is set. In the second case the file may well exist, but the block
			// below does not rewrite it.
			if (!inputFile.isFile() || settings.networkCardInvalid) {

				// The dialog is shown first and the log entry after it. Once the dialog is
				// dismissed the method carries on with seeding rather than stopping.
				JOptionPane.showMessageDialog(frame,
					"設定ファイルが見つかりません。\n" +
					"テンポラリの設定ファイルを作成します。\n" +
					"ライセンス登録している場合は無効になり、新たに再登録できなくなります。\n" +
					"ライセンス再登録する際はオリジナルのアーカイブを解凍し直して最初から始めて下さい。\n\n",
					"弾道計算ソフト2000 Classic",
					JOptionPane.ERROR_MESSAGE);

				DKS2000.log(
					"設定ファイルが見つかりません。\n" +
					"テンポラリの設定ファイルを作成します。\n" +
					"ライセンス登録している場合は無効になり、新たに再登録できなくなります。\n" +
					"ライセンス再登録する際はオリジナルのアーカイブを解凍し直して最初から始めて下さい。\n\n"
				);
				
				// Fills a fresh Properties with every key/default pair of the table, so the seeded
				// data passes the temp key check in applyProperties when it is read back.
				Properties properties = new Properties();
				loadDefaults(properties);
				
				// With the network-card flag set nothing is written, and any existing ./.dks2000
				// stays as it is. loadTempSettings then takes the branch in loadSettings that
				// offers to quit or to run on defaults.
				if (!settings.networkCardInvalid) {
					// The Properties are stored into a memory buffer first because saveEncrypted
					// needs the complete plaintext as bytes. The second argument of store only
					// becomes the comment line at the top of the text.
					try (ByteArrayOutputStream bytesout = new ByteArrayOutputStream()) {
						properties.store(bytesout, "./.dks2000temp");
						saveEncrypted(bytesout);
					}
				}
			}

			// Runs on every path, including right after seeding, so freshly written data is read
			// back through the same decryption as on a normal start.
			loadTempSettings();

		} catch (IOException e) {
			// Only I/O errors that the called methods do not handle themselves arrive here, such
			// as a failure inside properties.store. saveEncrypted and loadSettings deal with their
			// own I/O errors and may end the process on their own.
			JOptionPane.showMessageDialog(frame,
				"設定ファイルの読み込み又は書き込みでエラーが発生しました。\n" +
				"ファイル操作を中止します。\n\n" + e.getMessage(),
				"弾道計算ソフト2000 Classic",
				JOptionPane.ERROR_MESSAGE);

			DKS2000.logError(e,
				"設定ファイルの読み込み又は書き込みでエラーが発生しました。\n" +
				"ファイル操作を中止します。\n\n" + e.getMessage()
			);
		}
	}
	
	/**
	 * 暗号した一時設定ファイを.dks2000へ格納する
	 * @param bytesout ByteArrayOutputStream 設定情報書き込み済みストリーム
	 */
	private void saveEncrypted(ByteArrayOutputStream bytesout) {
		// This is the same path that readDecryptedSettings decrypts and the digest check hashes,
		// so all three must name the same file.
		String src = "./.dks2000";
		// The message goes to cipher.encrypt and is also used for the log entry and dialog below,
		// so one text describes every failure of this step.
		String msg = 
				"インストールされたディレクトリにライセンスファイルを書き込めなかったか、\n" +
				"一時ファイルを読み出し出来ませんでした。\n" +
				"設定に失敗しましたので異常終了します。\n";
		try {
			// 書き込んだ内容をコピー
			byte[] input = bytesout.toByteArray();
			try (ByteArrayInputStream bytesin = new ByteArrayInputStream(input)) {
				// Opening a FileOutputStream on an existing file truncates it at once. If
				// encryption then fails, the previous ./.dks2000 contents are already gone, and
				// the catch below ends the process in that case.
				try (FileOutputStream fos = new FileOutputStream(src)) {
					cipher.encrypt(bytesin, fos, msg);
				}
			}

			// Closing a ByteArrayOutputStream has no effect on its contents, so the caller's
			// try-with-resources closing it a second time does no harm.
			bytesout.close();
		} catch (IOException e) {
			// Tag 01 marks a write failure here, while readDecryptedSettings uses 11, so the two
			// can be told apart in the log.
			DKS2000.logError(e, msg + " 01 " + e.getMessage());

			JOptionPane.showMessageDialog(frame,
				msg + " 01 " + e.toString(),
				"弾道計算ソフト2000 Classic",
				JOptionPane.ERROR_MESSAGE);
			// Exit status 1 ends the program, so callers of saveEncrypted never see a failure
			// return and need no error handling of their own.
			System.exit(1);
		}
	}

	/**
	 * 暗号された設定ファイル .dks2000 を復号化する
	 * @return ByteArrayInputStream　設定ファイルを復号化したストリーム
	 */
	private ByteArrayInputStream readDecryptedSettings() {
		// The path read here must match the one saveEncrypted writes.
		String src = "./.dks2000";
		String msg = "decodeProFie(): ライセンスファイルを読み出し出来ませんでした。\nライセンスファイルとキーが合致しません。";
		
		try {
			FileInputStream fis = new FileInputStream(src);
			ByteArrayOutputStream bytesout = new ByteArrayOutputStream();
			// decrypt2 reports a mismatch by returning false. The null result tells loadSettings
			// that the current CipherManager could not decode the file, which lets it try the
			// recovery path instead of failing outright.
			if (!cipher.decrypt2(fis, bytesout, msg)) {
				return null;
			}
			
			// The whole plaintext is held in memory and handed back as a fresh stream positioned
			// at its start, ready for Properties.load.
			ByteArrayInputStream bains = new ByteArrayInputStream(bytesout.toByteArray());
			bytesout.close();
			
			return bains;
		} catch (IOException e) {
			// Tag 11 marks a read failure in the log, as opposed to the 01 used for writing.
			DKS2000.logError(e, msg + " 11 " + e.getMessage());
			
			JOptionPane.showMessageDialog(frame,
					msg + " 11 " + e.toString(),
					"弾道計算ソフト2000 Classic",
					JOptionPane.ERROR_MESSAGE);
			// A file that cannot be opened or read ends the process here. A decode mismatch is
			// handled differently: it only returns null and leaves the decision to the caller.
			System.exit(1);
			
			// Never reached after System.exit, but the compiler requires a return on this path.
			return null;
		}
	}

	/**
	 * テンポラリーファイルを一時的なプロパティファイル(./.dks2000temp)へ書き込む。<br>
	 * コピーした一時ファイルを設定用プロパティファイルに書き込むメソッドへ転送する。
	 */
	public final void saveTempSettings() {
		// This exact name is what makes saveSettings encrypt into ./.dks2000 instead of writing a
		// plain file.
		String _tempFileName = "./.dks2000temp";
		// When the network-card flag is set nothing is saved, so the encrypted file keeps the
		// content of the last session that ran with the flag clear.
		if (!settings.networkCardInvalid)
			saveSettings(_tempFileName);
	}

	/**
	 * 設定をプロパティファイルへ書き込む。
	 *
	 * @param _fileName 書き込みファイル名
	 * @return boolean true...書き込み成功 false...書き込み失敗
	 */
	public final boolean saveSettings(String _fileName) {
		// Used only on the plain-file path. The finally block closes it if an exception left it
		// open.
		FileOutputStream fos = null;
		boolean ret = true;
		// A new Properties per call means the written file holds exactly the keys writeProperties
		// sets now. Keys skipped because their field is null disappear from the file and are
		// patched from the defaults on the next load.
		Properties properties = new Properties();
				
		// writeProperties runs before any file is opened. A NullPointerException from a null field
		// value therefore aborts the save while the target file is still untouched.
		try {
			/* プロパティを設定*/
			writeProperties(properties, _fileName.equals("./.dks2000temp"));

			/* テンポラリは暗号化して .dks2000 に格納する */
			if (_fileName.equals("./.dks2000temp") && !settings.networkCardInvalid) {
				// Only the temp name with the flag clear is encrypted. With the flag set, a call
				// naming the temp file falls to the else branch and writes plain text under that
				// name.
				try (ByteArrayOutputStream bytesout = new ByteArrayOutputStream()) {
					properties.store(bytesout, _fileName);
					saveEncrypted(bytesout);
				}
			} else {
				/* プロパティファイルに書き込む */
				fos = new FileOutputStream(_fileName);
				// The file name is stored as the header comment line of the properties text.
				properties.store(fos, _fileName);
				fos.flush();
				fos.close();
			}
			// Reached only when building the properties and writing them both succeeded.
			ret = true;

		} catch (Exception e2) {
			// Catching Exception rather than only IOException also covers runtime errors, such as
			// a NullPointerException from a null field that Properties rejects. A bad field
			// therefore shows this dialog and yields false instead of ending the process.
			JOptionPane.showMessageDialog(frame,
				"設定ファイルの書き込みでエラーが発生しました。\n" +
				"書き込みを中止します。\n\n" + e2.getMessage() + "\n" + e2,
				"弾道計算ソフト2000 Classic",
				JOptionPane.ERROR_MESSAGE);

			ret = false;
			DKS2000.logError(e2,
				"設定ファイルの書き込みでエラーが発生しました。\n" +
				"書き込みを中止します。\n\n" + e2.getMessage()
			);

		} finally {
			// Closing an already closed FileOutputStream does nothing, so the second close after a
			// successful write is harmless, and errors from it are ignored.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			// Returning from finally makes ret the result on every path.
			return ret;
		}
	}

	/**
	 * テンポラリファイルの設定値を読み込む。
	 */
	public final void loadTempSettings() {
		// Passing the temp name is what selects the encrypted branch in loadSettings. No file of
		// that name is read.
		loadSettings("./.dks2000temp");
	}

	/**
	 *  ダウンロードしたzipファイル内のdks2000ファイルのダイジェスト値が
	 *  オリジナルのものかを調べる。
	 */
	private static boolean verifyOriginalDigest() {
		// Hashes the raw bytes of the encrypted file exactly as stored, without decrypting them,
		// and compares the result with a fixed SHA-512 digest.
		File dks2000jar = new File("./.dks2000");
		FileInputStream is = null;
		try {
			is = new FileInputStream(dks2000jar);
		} catch (FileNotFoundException e) {
			// A missing file ends the process with status 1 before any hashing is done.
			DKS2000.logError(e, "isOriginalDks2000: File Not Found " + e.getMessage());
			System.exit(1);
		}
		MessageDigest sha = null;
		try {
			// SHA-512 yields 64 bytes, the same length as the table below. The comparison loop
			// relies on this to stay inside the table's bounds.
			sha = MessageDigest.getInstance("SHA-512");
		} catch (NoSuchAlgorithmException e) {
			DKS2000.logError(e, "isOriginalDks2000: getInstance " + e.getMessage());
			System.exit(1);
		}
		
		// Collects the computed digest as text, in the same ", (byte) 0x.." form as the table
		// below, for the log.
		StringBuilder digestedString = new StringBuilder();
		boolean isDigestMuch = true;
		// オリジナルダイジェスト値
		final byte[] originalDigest = {
				(byte)0x59, (byte)0x17, (byte)0xab, (byte)0xde,
				(byte)0xcd, (byte)0xb5, (byte)0x64, (byte)0x0c,
				(byte)0xd9, (byte)0xdf, (byte)0x54, (byte)0x0b,
				(byte)0x16, (byte)0x28, (byte)0x49, (byte)0xfd,
				(byte)0x63, (byte)0x3c, (byte)0xe7, (byte)0xc0,
				(byte)0x85, (byte)0x31, (byte)0xb1, (byte)0xd7,
				(byte)0x45, (byte)0xbd, (byte)0x23, (byte)0xb3,
				(byte)0x98, (byte)0x1e, (byte)0x8f, (byte)0xf5,
				(byte)0x97, (byte)0xaf, (byte)0x16, (byte)0xbf,
				(byte)0xbc, (byte)0x30, (byte)0xda, (byte)0xa2,
				(byte)0x74, (byte)0x79, (byte)0x52, (byte)0x09,
				(byte)0x7d, (byte)0x3b, (byte)0xff, (byte)0xe3,
				(byte)0x4d, (byte)0xb7, (byte)0x17, (byte)0x25,
				(byte)0xa3, (byte)0x40, (byte)0x39, (byte)0xc7,
				(byte)0xeb, (byte)0xce, (byte)0x04, (byte)0xe4,
				(byte)0x11, (byte)0x15, (byte)0xda, (byte)0x1c };
		
		// 現ダイジェスト値を得てオリジナルと比較する
		byte[] digestedBytes;
		// DigestInputStream updates the digest with every byte read, so draining it byte by byte
		// to end of stream hashes the whole file. Closing it also closes the underlying
		// FileInputStream.
		try (InputStream is3 = new DigestInputStream(is, sha)) {
			while (is3.read() != -1) {
			}
		} catch (IOException e) {
			// A read error during hashing ends the process, so a false result always means a real
			// mismatch rather than a failed read.
			DKS2000.logError(e, "isOriginalDks2000: DigestInputStream " + e.getMessage());
			System.exit(1);
		}
		
		// All 64 bytes are compared without stopping at the first difference, so the full computed
		// digest is always logged. A single differing byte is enough to make the result false.
		int i = 0;
		// digest() completes the hash and resets the MessageDigest, so it is called once and its
		// result kept in digestedBytes.
		for (byte read: digestedBytes = sha.digest()) {
			if (originalDigest[i++] != read)
				isDigestMuch = false;
			digestedString.append(", (byte) 0x").append(String.format("%02x", read));
		}

		// The log line can be compared directly with the table because both use the same
		// byte-literal form.
		DKS2000.log(digestedString.toString());
		// The result is true only when every byte matched.
		if (isDigestMuch) {
			DKS2000.log("isOriginalDks2000: Much");
			return true;
		} else {
			DKS2000.log("isOriginalDks2000: NotMuch");
			return false;
		}
	}

	/**
	 * プロパティファイルの設定値を読み込む。<br>
	 * 有効なプロパティファイルでなければデフォルト値で設定する。<br>
	 *
	 * @param tempFileName String テンポラリファイル
	 * 
	 * @return boolean true...読み込み成功 false...読み込み失敗
	 */
	public final boolean loadSettings(String tempFileName) {

		// Opened only on the plain-file branch, and closed in finally whichever way the method
		// leaves.
		FileInputStream fis = null;
		// Set only after the recovery path below succeeds. It later forces both ICAO flags back to
		// true, after the final applyProperties call has reloaded them.
		boolean isOriginalDks = false;

		try {
			Properties properties = new Properties();

			// The temp name selects the encrypted ./.dks2000. Any other string is treated as the
			// path of a plain properties file.
			if (tempFileName.equals("./.dks2000temp")) {
				
				// ネットワークカードが無効だった場合は、暗号化された.dks2000.tempは無視する
				if (settings.networkCardInvalid) {
					ByteArrayOutputStream bytesout = null;
					Object[] options = {"終了する", "続行する"};
					// Option 0 ends the program. Any other result continues with defaults,
					// including -1, which JOptionPane returns when the dialog is closed without a
					// choice.
					int n = JOptionPane.showOptionDialog(frame,
						" ネットワークカードが本ソフトウエアの起動時に有効ではありませんでした。\n" +
						"こまま続行しますと前回終了時の設定は無効になり、初期設定で試用モードになります。\n" +
						"ネットワークカードを有効にして、このプログラムを再起動しますか？\n" +
						"このまま続行致しますか？\n",
						"弾道計算ソフト2000 Classic",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null, // no custom Icon
						options, // button titles
						options[0]);

					if (n == 0) {
						// cancel
						DKS2000.log("ＸＰ　続行しない\n");
						// Status 0 marks quitting as the user's choice rather than an error.
						System.exit(0);
					} else {
						DKS2000.log("ＸＰ　続行する\n");
						// The encrypted file is not read on this path, and every field comes from
						// the defaults table.
						loadDefaults(properties);
						// 書き込んだ内容をコピー
						bytesout = new ByteArrayOutputStream();
						properties.store(bytesout, "./.dks2000temp");
					}
					// The defaults hold every table key, so the temp key check passes. Returning
					// right after it skips all the patching below and leaves the encrypted file
					// untouched.
					applyProperties(properties, tempFileName.equals("./.dks2000temp"));
					bytesout.close();
					return true;
				}
				// Records whether the first decode failed, so that the recovery branch runs
				// without attempting a key check on undecoded data.
				boolean noGoodFile = false;
				ByteArrayInputStream bains = null;

				// 暗号化された設定ファイルを復号化して読み込む
				if ((bains = readDecryptedSettings()) != null) {
					properties.load(bains);
					bains.close();
				} else {
					// Decoding with the current cipher failed, so the recovery branch below has to
					// run.
					noGoodFile = true;
				}
				
				// Because of short-circuiting, applyProperties runs only when decoding worked. If
				// the key check then fails, it has changed no field, and the recovery branch runs.
				if (!noGoodFile && applyProperties(properties, tempFileName.equals("./.dks2000temp"))) {
					; // 整合性チェックOK
				} else {
					boolean loaded = false;
					
					// Replaces the field with a second CipherManager built with Boolean.TRUE and
					// decrypts again. Whether this attempt succeeds decides between loading the
					// data and falling back to the digest check.
					cipher = new CipherManager(Boolean.TRUE, "DKS2000Classic", settings, frame);

					if ((bains = readDecryptedSettings()) != null) {
						properties.load(bains);
						bains.close();
						// loaded only guards the key check further down. If it stays false there,
						// the process ends.
						loaded = true;
					} else if (!verifyOriginalDigest()) {
						/* ライセンスファイル（.dks2000）の整合性検査 */
						JOptionPane.showMessageDialog(frame,
							"オリジナルライセンスコードの読み込みでエラーとなりました。\n" +
							"dks2000.zipファイルをもう一度解凍してライセンス登録をやり直してください。\n" +
							"読み込みを中止し、強制終了します。\n\n",
							"弾道計算ソフト2000 Classic",
							JOptionPane.ERROR_MESSAGE);
						// Reached when the second decode also fails and the file's SHA-512 differs
						// from the fixed digest. The process ends with status 1.
						DKS2000.log(
							"オリジナルライセンスコードの読み込みでエラーとなりました。\n" +
							"dks2000.zipファイルをもう一度解凍してライセンス登録をやり直してください。\n" +
							"読み込みを中止し、強制終了します。\n\n"
						);
						System.exit(1);
					} else {
						// Reached when the second decode fails but the file's digest matches. The
						// program then continues on defaults, both in the settings object and in
						// the Properties used below.
						JOptionPane.showMessageDialog(frame,
							"オリジナルライセンスコードのデコードができませんでした。\n" +
							"javaプラットフォームがサポート範囲外か、正常ではない可能性があります。\n" +
							"続行しますが、ライセンス登録ができない可能性があります。\n\n",
							"弾道計算ソフト2000 Classic",
							JOptionPane.ERROR_MESSAGE);
						DKS2000.log(
							"オリジナルライセンスコードのデコードができませんでした。\n" +
							"javaプラットフォームがサポート範囲外か、正常ではない可能性があります。\n" +
							"続行しますが、ライセンス登録ができない可能性があります。"
						);
						// Besides resetting the fields, copyToAppSettings also copies the default
						// drag and Mach tables into DKS2000.calcResult.
						copyToAppSettings(settings, false);
						loadDefaults(properties);
						loaded = true;
					}

					// Either nothing was loaded or the data failed the temp key check, and both
					// cases end the process.
					if (!loaded || !applyProperties(properties, tempFileName.equals("./.dks2000temp"))) {
						JOptionPane.showMessageDialog(frame,
							" 有効なライセンスファイル（初期設定ファイル）が見つかりません。\n" +
							"dks2000.zipを解凍したディレクトリのライセンスファイル「.dks2000」が壊れています。\n" +
							"dks2000.zipを再解凍してライセンス登録をやり直してください。\n" +
							"異常終了します。",
							"弾道計算ソフト2000 Classic",
							JOptionPane.ERROR_MESSAGE);
						DKS2000.log(
							" 有効なライセンスファイル（初期設定ファイル）が見つかりません。\n" +
							"dks2000.zipを解凍したディレクトリのライセンスファイル「.dks2000」が壊れています。\n" +
							"dks2000.zipを再解凍してライセンス登録をやり直してください。\n" +
							"異常終了します。"
						);
						System.exit(1);
					}

					// A third CipherManager, built with Boolean.FALSE, replaces the field.
					// saveTempSettings a few lines below and every later save encrypt with this
					// instance.
					cipher = new CipherManager(Boolean.FALSE, "DKS2000Classic", settings, frame);

					// altitudeStandardType is only set from temp data, so the dialog appears when
					// the decoded or default data carries the value ICAO. Clearing the field below
					// and saving means the next start reads an empty value and skips the dialog.
					if (settings.altitudeStandardType.equals("ICAO")) {
						
						LicenseDialog dialog;
						
						dialog = new LicenseDialog(frame, true, settings);
						dialog.setTitle("弾道計算ソフト2000 Classic");
						dialog.setLocationRelativeTo(frame);
						dialog.setVisible(true);
						
						// When the dialog returns with rightRefused set, the process ends with
						// status 1 and nothing is saved.
						if (settings.rightRefused) {
							// 許可取り消し
							settings.rightRefused = true;
							System.err.println("Right to use was refused. ");
							System.exit(1);
						}
					}
					// プロパティファイルを再書き込み
					settings.altitudeStandardType = "";
					// These flags are true when the temp file is saved just below. The
					// applyProperties call after this branch reloads them from the same
					// Properties, which is why isOriginalDks sets them again further down.
					settings.useIcaoStandard = true;
					settings.changeUseIcaoStandard = true;
					isOriginalDks = true;

					// テンポラリを初期化
					saveTempSettings();
				}
			} else {
				// On the plain-file path a missing file returns false without ending the process,
				// unlike on the encrypted path.
				File mFile = new File(tempFileName);
				if (!mFile.isFile()) {
					JOptionPane.showMessageDialog(frame,
						settings.settingsFileName + " 有効なファイルが見つかりません。",
						"弾道計算ソフト2000 Classic",
						JOptionPane.ERROR_MESSAGE);

					DKS2000.log(
						settings.settingsFileName + " 有効なファイルが見つかりません。"
					);
					return false;
				}
				// The stream is kept in fis so that the finally block can close it if load throws.
				properties.load(fis = new FileInputStream(tempFileName));
				fis.close();
			}
			// Runs for both branches. On the encrypted branch it reapplies Properties that were
			// already applied, assigning the same values again. A failed key check returns false
			// and changes no field in this call.
			if (!applyProperties(properties, tempFileName.equals("./.dks2000temp"))) {
				JOptionPane.showMessageDialog(frame,
					settings.settingsFileName + " 有効なファイルではありません。",
					"弾道計算ソフト2000 Classic",
					JOptionPane.ERROR_MESSAGE);

				DKS2000.log(
					settings.settingsFileName + " 有効なファイルではありません。"
				);
				return false;
			}

			/* 以下に追加した文字列型変数の値を設定する。 必要ならば */
			if (settings.outputVelocityUnit == null || settings.outputVelocityUnit.equals("")) {
				settings.outputVelocityUnit = getDefault("outputVelocityUnit");
			}
			// Falls back to a key named velocityUnit. If that key is absent as well, the field
			// stays null.
			if (settings.initialVelocityUnit == null || settings.initialVelocityUnit.equals(""))
				settings.initialVelocityUnit = properties.getProperty("velocityUnit");
			// Same fallback pattern, using a key named outputCodeSet.
			if (settings.csvOutputCodeSet == null || settings.csvOutputCodeSet.equals(""))
				settings.csvOutputCodeSet = properties.getProperty("outputCodeSet");


			// A reticleScaleDots of 0 becomes 5 from the table.
			if (settings.reticleScaleDots == 0) {
				settings.reticleScaleDots = Integer.parseInt(getDefault("reticleScaleDots"));
			}
			// The table default for cursorTypeIndex is also 0, so this assignment leaves the value
			// unchanged.
			if (settings.cursorTypeIndex == 0) {
				settings.cursorTypeIndex = Integer.parseInt(getDefault("cursorTypeIndex"));
			}
			if (settings.scopeOneClickAngleUnit == null || settings.scopeOneClickAngleUnit.equals("")) {
				settings.scopeOneClickAngleUnit = getDefault("scopeOneClickAngleUnit");
			}

			/* 弾道計算ウィンドウ座標の古いバージョンからの以降のためのデフォルト値チェック */
			if (settings.ballisticsFrameX == 0)
				settings.ballisticsFrameX = parseIntOrZero(properties.getProperty("ballisticsFrameXpoint "));
			if (settings.ballisticsFrameY == 0)
				settings.ballisticsFrameY = parseIntOrZero(properties.getProperty("ballisticsFrameYpoint "));
			
			/* レティクルウィンドウ座標の古いバージョンからの以降のためのデフォルト値チェック */
			if (settings. reticleFrameX == 0) {
				settings. reticleFrameX = parseIntOrZero(properties.getProperty("reticleFrameXpoint "));
			}
			if (settings. reticleFrameY == 0) {
				settings. reticleFrameY = parseIntOrZero(properties.getProperty("reticleFrameYpoint "));
			}
			if (settings.reticleFrameOnTop == null) {
				settings.reticleFrameOnTop = Boolean.valueOf(getDefault("reticleFrameOnTop"));
			}
			if (settings. calculatorFrameX == 0) {
				settings. calculatorFrameX = Integer.parseInt(getDefault("calculatorFrameXpoint"));
			}
			if (settings. calculatorFrameY == 0) {
				settings. calculatorFrameY = Integer.parseInt(getDefault("calculatorFrameYpoint"));
			}
			if (settings. reticleSize == 0) {
				settings. reticleSize = Integer.parseInt(getDefault("reticleSize"));
			}
			// Null addresses become empty strings, so later string operations on them need no null
			// check.
			if (settings.macAddress == null) {
				settings.macAddress = "";
			}
			if (settings.ipAddress == null) {
				settings.ipAddress = "";
			}
			if (settings.targetImageFilePathName == null || settings.targetImageFilePathName.equals("")) {
				settings.targetImageFilePathName = getDefault("targetImageFilePathName");
			}
			if (settings.targetImageFileName == null || settings.targetImageFileName.equals("")) {
				settings.targetImageFileName = getDefault("targetImageFileName");
			}
			if (settings.targetImageSize == null || settings.targetImageSize.equals("")) {
				settings.targetImageSize = getDefault("targetImageSize");
			}
			if (settings.targetImageSizeUnit == null || settings.targetImageSizeUnit.equals("")) {
				settings.targetImageSizeUnit = getDefault("targetImageSizeUnit");
			}
			if (settings.targetImageXpos == null || settings.targetImageXpos.equals("")) {
				settings.targetImageXpos = getDefault("targetImageXpos");
			}
			if (settings.targetImageXposUnit == null || settings.targetImageXposUnit.equals("")) {
				settings.targetImageXposUnit = getDefault("targetImageXposUnit");
			}
			if (settings.targetImageYpos == null || settings.targetImageYpos.equals("")) {
				settings.targetImageYpos = getDefault("targetImageYpos");
			}
			if (settings.targetImageYposUnit == null || settings.targetImageYposUnit.equals("")) {
				settings.targetImageYposUnit = getDefault("targetImageYposUnit");
			}
			// A missing transparency also resets isTargetImage to false from the table, so the
			// target image is switched off together with the transparency reset.
			if (settings.targetImageTransparency == null || settings.targetImageTransparency.equals("")) {
				settings.targetImageTransparency = getDefault("targetImageTransparency");
				settings.isTargetImage = Boolean.valueOf(getDefault("isTargetImage"));
			}
			if (settings.useDefaultTarget == null || settings.useDefaultTarget.equals("")) {
				settings.useDefaultTarget = getDefault("useDefaultTarget");
			}



			if (settings.scopeMinMagnetude == null || settings.scopeMinMagnetude.equals("")) {
				settings.scopeMinMagnetude = getDefault("scopeMinMagnetude");
			}
			if (settings.powderWeight == null || settings.powderWeight.equals("")) {
				settings.powderWeight = getDefault("powderWeight");
			}
			if (settings.minPowderWeightUnit == null || settings.minPowderWeightUnit.equals("")) {
				settings.minPowderWeightUnit = getDefault("minPowderWeightUnit");
			}
			if (settings.maxPowderWeightUnit == null || settings.maxPowderWeightUnit.equals("")) {
				settings.maxPowderWeightUnit = getDefault("maxPowderWeightUnit");
			}
			if (settings.minPWVelocityUnit == null || settings.minPWVelocityUnit.equals("")) {
				settings.minPWVelocityUnit = getDefault("minPWVelocityUnit");
			}
			if (settings.maxPWVelocityUnit == null || settings.maxPWVelocityUnit.equals("")) {
				settings.maxPWVelocityUnit = getDefault("maxPWVelocityUnit");
			}
			if (settings.pwVelocityUnit == null || settings.pwVelocityUnit.equals("")) {
				settings.pwVelocityUnit = getDefault("pwVelocityUnit");
			}
			if (settings.powderWeightUnit == null || settings.powderWeightUnit.equals("")) {
				settings.powderWeightUnit = getDefault("powderWeightUnit");
			}
			
			if (settings.powderChangeVelocityUnit == null || settings.powderChangeVelocityUnit.equals("")) {
				settings.powderChangeVelocityUnit = getDefault("powderChangeVelocityUnit");
			}
			if (settings.pwResultUnit == null || settings.pwResultUnit.equals("")) {
				settings.pwResultUnit = getDefault("pwResultUnit");
			}
			if (settings.powderChangeVelocity == null || settings.powderChangeVelocity.equals("")) {
				settings.powderChangeVelocity = getDefault("powderChangeVelocity");
			}
			if (settings.powderChangeVelocityUnit == null || settings.powderChangeVelocityUnit.equals("")) {
				settings.powderChangeVelocityUnit = getDefault("powderChangeVelocityUnit");
			}
			if (settings.changeBC == null || settings.changeBC.equals("")) {
				settings.changeBC = getDefault("changeBC");
			}
			if (settings.isDangerousSpace == null) {
				settings.isDangerousSpace = Boolean.valueOf(getDefault("isDangerousSpace"));
			}
			
			if (settings.customDragFunctionFrameX == 0) {
				settings.customDragFunctionFrameX = parseIntOrZero(getDefault("customDragFunctionFrameXpoint"));
			}
			if (settings.customDragFunctionFrameY == 0) {
				// The Y key is spelled with a leading dot here, in the table, in applyProperties
				// and in writeProperties. All four must keep the same spelling, or the value is
				// lost on a save and load round trip.
				settings.customDragFunctionFrameY = parseIntOrZero(getDefault(".customDragFunctionFrameYpoint"));
			}
			if (settings.customDragFunctionFrameWidth == 0) {
				settings.customDragFunctionFrameWidth = parseIntOrZero(getDefault("customDragFunctionFrameWidth"));
			}
			if (settings.customDragFunctionFrameHeight == 0) {
				settings.customDragFunctionFrameHeight = parseIntOrZero(getDefault("customDragFunctionFrameHeight"));
			}
			if (settings.csvCdfFilePathName == null) {
				settings.csvCdfFilePathName = getDefault("csvCdfFilePathName");
			}
			if (settings.customDragFunctionVUnit == null) {
				settings.customDragFunctionVUnit = getDefault("customDragFunctionVUnit");
			}
			if (settings.customDragFunctionModifyMethod == null) {
				settings.customDragFunctionModifyMethod = getDefault("customDragFunctionModifyMethod");
			}
			// If the loaded X curve starts at 0 or below, writeProperties would save no points at
			// all. In that case both curves are reset from the defaults, 102 entries each.
			if (DKS2000.calcResult.machNumbers[0] <= 0.0) {
				System.arraycopy(DKS2000.defaultMachTable, 0, DKS2000.calcResult.machNumbers, 0, 102);
				System.arraycopy(DKS2000.defaultDragTable, 0, DKS2000.calcResult.dragCoefficients, 0, 102);
			}
			// applyProperties sets 0.0 when cdfEffectiveArea is absent, so an absent key ends as
			// 2.0 here. Any stored value below 0.01 is treated the same way.
			if (settings.cdfEffectiveArea < 0.01) {
				settings.cdfEffectiveArea = Double.parseDouble(getDefault("cdfEffectiveArea"));
			}
			if (settings.cdfInitializeBCUnit == null) {
				settings.cdfInitializeBCUnit = getDefault("cdfInitializeBCUnit");
			}
			// A stored 0 cannot be told apart from an absent key here and becomes -1, the table
			// default.
			if (settings.cdfSliderValue == 0) {
				settings.cdfSliderValue = parseIntOrZero(getDefault("cdfSliderValue"));
			}
			if (settings.changeBCUnit == null || settings.changeBCUnit.equals("")) {
				settings.changeBCUnit = getDefault("changeBCUnit");
			}

			if (settings.changeRelativeHumidity == null || settings.changeRelativeHumidity.equals("")) {
				settings.changeRelativeHumidity = getDefault("changeRelativeHumidity");
			}
			if (settings.changeBarometricPressure == null || settings.changeBarometricPressure.equals("")) {
				settings.changeBarometricPressure = getDefault("changeBarometricPressure");
			}
			if (settings.changeBarometricPressureUnit == null || settings.changeBarometricPressureUnit.equals("")) {
				settings.changeBarometricPressureUnit = getDefault("changeBarometricPressureUnit");
			}
			if (settings.changeTemperature == null || settings.changeTemperature.equals("")) {
				settings.changeTemperature = getDefault("changeTemperature");
			}
			if (settings.changeTemperatureUnit == null || settings.changeTemperatureUnit.equals("")) {
				settings.changeTemperatureUnit = getDefault("changeTemperatureUnit");
			}
			if (settings.changeAltitude == null || settings.changeAltitude.equals("")) {
				settings.changeAltitude = getDefault("changeAltitude");
			}
			if (settings.changeAltitudeUnit == null || settings.changeAltitudeUnit.equals("")) {
				settings.changeAltitudeUnit = getDefault("changeAltitudeUnit");
			}
			
			
			// Reasserts both ICAO flags after the recovery branch, because the applyProperties
			// call above reloaded them from the Properties.
			if (isOriginalDks) {
				// 標準大気状態を標準に戻す
				settings.useIcaoStandard = true;
				settings.changeUseIcaoStandard = true;
			}
			
			if (settings.shotAggregationFrameX == 0) {
				settings.shotAggregationFrameX = parseIntOrZero(getDefault("shotAggregationFrameXpoint"));
			}
			if (settings.shotAggregationFrameY == 0) {
				settings.shotAggregationFrameY = parseIntOrZero(getDefault("shotAggregationFrameYpoint"));
			}
			if (settings.csvSafFilePathName == null) {
				settings.csvSafFilePathName = getDefault("csvSafFilePathName");
			}
			if (settings.targetImageSafFilePathName == null) {
				settings.targetImageSafFilePathName = getDefault("targetImageSafFilePathName");
			}
			if (settings.targetDataSafFilePathName == null) {
				settings.targetDataSafFilePathName = getDefault("targetDataSafFilePathName");
			}
			// Width and height are always taken from the table here, whatever was loaded. A saved
			// size for this frame is therefore replaced by 989 x 660 on every load.
			settings.shotAggregationFrameWidth = parseIntOrZero(getDefault("shotAggregationFrameWidth"));
			settings.shotAggregationFrameHeight = parseIntOrZero(getDefault("shotAggregationFrameHeight"));

			if (settings.targetEditorFrameX == 0) {
				settings.targetEditorFrameX = parseIntOrZero(getDefault("targetEditorFrameXpoint"));
			}
			if (settings.targetEditorFrameY == 0) {
				settings.targetEditorFrameY = parseIntOrZero(getDefault("targetEditorFrameYpoint"));
			}
			// Same rule for this frame: it gets 955 x 660 on every load.
			settings.targetEditorFrameWidth = parseIntOrZero(getDefault("targetEditorFrameWidth"));
			settings.targetEditorFrameHeight = parseIntOrZero(getDefault("targetEditorFrameHeight"));
			if (settings.rulerRealLength == null || settings.rulerRealLength.equals("")) {
				settings.rulerRealLength = getDefault("rulerRealLength");
			}
			if (settings.rulerRealLengthUnit == null || settings.rulerRealLengthUnit.equals("")) {
				settings.rulerRealLengthUnit = getDefault("rulerRealLengthUnit");
			}
			if (settings.scaleMinimumWidth == null || settings.scaleMinimumWidth.equals("")) {
				settings.scaleMinimumWidth = getDefault("scaleMinimumWidth");
			}
			if (settings.scaleMinimumWidthUnit == null || settings.scaleMinimumWidthUnit.equals("")) {
				settings.scaleMinimumWidthUnit = getDefault("scaleMinimumWidthUnit");
			}

			// The rulerColor default is the RGB value of TargetChartFrame.RED_FAINT as a decimal
			// string. An int of 0 counts as missing here.
			if (settings.rulerColor == 0) {
				settings.rulerColor = parseIntOrZero(getDefault("rulerColor"));
			}
			if (settings.rulerScaleType == 0) {
				settings.rulerScaleType = parseIntOrZero(getDefault("rulerScaleType"));
			}
			if (settings.safCaliber == null || settings.safCaliber.equals("")) {
				settings.safCaliber = getDefault("safCaliber");
			}
			if (settings.safCaliberUnit == null || settings.safCaliberUnit.equals("")) {
				settings.safCaliberUnit = getDefault("safCaliberUnit");
			}
			if (settings.safGridInterval == null || settings.safGridInterval.equals("")) {
				settings.safGridInterval = getDefault("safGridInterval");
			}
			if (settings.safGridIntervalUnit == null || settings.safGridIntervalUnit.equals("")) {
				settings.safGridIntervalUnit = getDefault("safGridIntervalUnit");
			}
			if (settings.safTransparency == null || settings.safTransparency.equals("")) {
				settings.safTransparency = getDefault("safTransparency");
			}
			if (settings.safMainShotColor == 0) {
				settings.safMainShotColor = parseIntOrZero(getDefault("safMainShotColor"));
			}
			if (settings.safSubShotColor == 0) {
				settings.safSubShotColor = parseIntOrZero(getDefault("safSubShotColor"));
			}
			if (settings.safRulerColor == 0) {
				settings.safRulerColor = parseIntOrZero(getDefault("safRulerColor"));
			}
			if (settings.safIsVertical == null) {
				settings.safIsVertical = Boolean.valueOf(getDefault("safIsVertical"));
			}
			if (settings.safScaleGridType == 0) {
				settings.safScaleGridType = parseIntOrZero(getDefault("safScaleGridType"));
			}
			if (settings.safVerticalGridType == 0) {
				settings.safVerticalGridType = parseIntOrZero(getDefault("safVerticalGridType"));
			}
			if (settings.safFlattenGridType == 0) {
				settings.safFlattenGridType = parseIntOrZero(getDefault("safFlattenGridType"));
			}
			if (settings.safRangeDistance == null || settings.safRangeDistance.equals("")) {
				settings.safRangeDistance = getDefault("safRangeDistance");
			}
			if (settings.safAngleUnit == null || settings.safAngleUnit.equals("")) {
				settings.safAngleUnit = getDefault("safAngleUnit");
			}
			if (settings.safLengthUnit == null || settings.safLengthUnit.equals("")) {
				settings.safLengthUnit = getDefault("safLengthUnit");
			}
			// A safConfidentInterval of 0 becomes 7.
			if (settings.safConfidentInterval == 0) {
				settings.safConfidentInterval = Integer.parseInt(getDefault("safConfidentInterval"));
			}
			if (settings.safIsConvert == null) {
				settings.safIsConvert = Boolean.valueOf(getDefault("safIsConvert"));
			}
			if (settings.safIsShowAllShots == null) {
				settings.safIsShowAllShots = Boolean.valueOf(getDefault("safIsShowAllShots"));
			}
			if (settings.safRangeDistanceUnit == null || settings.safRangeDistanceUnit.equals("")) {
				settings.safRangeDistanceUnit = getDefault("safRangeDistanceUnit");
			}
			if (settings.safScale == null || settings.safScale.equals("")) {
				settings.safScale = getDefault("safScale");
			}
			if (settings.safScaleUnit == null || settings.safScaleUnit.equals("")) {
				settings.safScaleUnit = getDefault("safScaleUnit");
			}
			if (settings.safSquareLength == null || settings.safSquareLength.equals("")) {
				settings.safSquareLength = getDefault("safSquareLength");
			}
			if (settings.safSquareLengthUnit == null || settings.safSquareLengthUnit.equals("")) {
				settings.safSquareLengthUnit = getDefault("safSquareLengthUnit");
			}
			if (settings.safDiagonalLength == null || settings.safDiagonalLength.equals("")) {
				settings.safDiagonalLength = getDefault("safDiagonalLength");
			}
			if (settings.safDiagonalLengthUnit == null || settings.safDiagonalLengthUnit.equals("")) {
				settings.safDiagonalLengthUnit = getDefault("safDiagonalLengthUnit");
			}
			if (settings.safFocalLength == null || settings.safFocalLength.equals("")) {
				settings.safFocalLength = getDefault("safFocalLength");
			}
			if (settings.safFocalLengthUnit == null || settings.safFocalLengthUnit.equals("")) {
				settings.safFocalLengthUnit = getDefault("safFocalLengthUnit");
			}
			if (settings.safObjectDistance == null || settings.safObjectDistance.equals("")) {
				settings.safObjectDistance = getDefault("safObjectDistance");
			}
			if (settings.safObjectDistanceUnit == null || settings.safObjectDistanceUnit.equals("")) {
				settings.safObjectDistanceUnit = getDefault("safObjectDistanceUnit");
			}
			if (settings.safIsDiagonalLength == null) {
				settings.safIsDiagonalLength = Boolean.valueOf(getDefault("safIsDiagonalLength"));
			}
			if (settings.safIsSquareLength == null) {
				settings.safIsSquareLength = Boolean.valueOf(getDefault("safIsSquareLength"));
			}
			if (settings.safIsFocal == null) {
				settings.safIsFocal = Boolean.valueOf(getDefault("safIsFocal"));
			}
			if (settings.isAspectSize == null) {
				settings.isAspectSize = Boolean.valueOf(getDefault("isAspectSize"));
			}
			if (settings.cdfWidth == 0) {
				settings.cdfWidth = parseIntOrZero(getDefault("cdfWidth"));
			}
			if (settings.cdfHeight == 0) {
				settings.cdfHeight = parseIntOrZero(getDefault("cdfHeight"));
			}
			if (settings.cantAngle == null || settings.cantAngle.equals("")) {
				settings.cantAngle = getDefault("cantAngle");
			}
			if (settings.cantAngleUnit == null || settings.cantAngleUnit.equals("")) {
				settings.cantAngleUnit = getDefault("cantAngleUnit");
			}
			if (settings.isCantZero == null) {
				settings.isCantZero = Boolean.valueOf(getDefault("isCantZero"));
			}
			if (settings.changeCantAngle == null || settings.changeCantAngle.equals("")) {
				settings.changeCantAngle = getDefault("changeCantAngle");
			}
			if (settings.changeCantAngleUnit == null || settings.changeCantAngleUnit.equals("")) {
				settings.changeCantAngleUnit = getDefault("changeCantAngleUnit");
			}


			if (settings.reticleAngle == null || settings.reticleAngle.equals("")) {
				settings.reticleAngle = getDefault("reticleAngle");
			}
			if (settings.reticleAngleUnit == null || settings.reticleAngleUnit.equals("")) {
				settings.reticleAngleUnit = getDefault("reticleAngleUnit");
			}


			if (settings.scopeOffset == null || settings.scopeOffset.equals("")) {
				settings.scopeOffset = getDefault("scopeOffset");
			}
			if (settings.scopeHOffsetUnit == null || settings.scopeHOffsetUnit.equals("")) {
				settings.scopeHOffsetUnit = getDefault("scopeHOffsetUnit");
			}
			if (settings.scopeVOffset == null || settings.scopeVOffset.equals("")) {
				settings.scopeVOffset = getDefault("scopeVOffset");
			}
			if (settings.scopeVOffsetUnit == null || settings.scopeVOffsetUnit.equals("")) {
				settings.scopeVOffsetUnit = getDefault("scopeVOffsetUnit");
			}
			if (settings.offsetDistance == null || settings.offsetDistance.equals("")) {
				settings.offsetDistance = getDefault("offsetDistance");
			}
			if (settings.offsetVPosition == null || settings.offsetVPosition.equals("")) {
				settings.offsetVPosition = getDefault("offsetVPosition");
			}
			if (settings.offsetHPosition == null || settings.offsetHPosition.equals("")) {
				settings.offsetHPosition = getDefault("offsetHPosition");
			}
			if (settings.offsetDistanceUnit == null || settings.offsetDistanceUnit.equals("")) {
				settings.offsetDistanceUnit = getDefault("offsetDistanceUnit");
			}
			if (settings.offsetVPositionUnit == null || settings.offsetVPositionUnit.equals("")) {
				settings.offsetVPositionUnit = getDefault("offsetVPositionUnit");
			}
			if (settings.offsetHPositionUnit == null || settings.offsetHPositionUnit.equals("")) {
				settings.offsetHPositionUnit = getDefault("offsetHPositionUnit");
			}
			if (settings.offset0Distance == null || settings.offset0Distance.equals("")) {
				settings.offset0Distance = getDefault("offset0Distance");
			}
			if (settings.offset0VPosition == null || settings.offset0VPosition.equals("")) {
				settings.offset0VPosition = getDefault("offset0VPosition");
			}
			if (settings.offset0HPosition == null || settings.offset0HPosition.equals("")) {
				settings.offset0HPosition = getDefault("offset0HPosition");
			}
			if (settings.offset0DistanceUnit == null || settings.offset0DistanceUnit.equals("")) {
				settings.offset0DistanceUnit = getDefault("offset0DistanceUnit");
			}
			if (settings.offset0VPositionUnit == null || settings.offset0VPositionUnit.equals("")) {
				settings.offset0VPositionUnit = getDefault("offset0VPositionUnit");
			}
			if (settings.offset0HPositionUnit == null || settings.offset0HPositionUnit.equals("")) {
				settings.offset0HPositionUnit = getDefault("offset0HPositionUnit");
			}

			/* ここまで */

		} catch (IOException e) {
			// I/O errors while decrypting or loading the Properties end the program with status 1.
			JOptionPane.showMessageDialog(frame,
				"設定ファイルの読み込みでエラーとなりました。\n" +
				"dks2000.zipファイルをもう一度解凍してライセンス登録をやり直してください。\n" +
				"読み込みを中止し、強制終了します。\n\n" + e.getMessage() + "\n" + e,
				"弾道計算ソフト2000 Classic",
				JOptionPane.ERROR_MESSAGE);

			DKS2000.logError(e,
				"設定ファイルの読み込みでエラーとなりました。\n" +
				"dks2000.zipファイルをもう一度解凍してライセンス登録をやり直してください。\n" +
				"読み込みを中止し、強制終了します。\n\n" + e.getMessage() + "\n" + e.getMessage()
			);
			System.exit(1);
			// Never reached after System.exit, but the compiler requires the return.
			return false;

		} catch (IllegalArgumentException e2) {
			// Also catches NumberFormatException, a subclass of IllegalArgumentException. A
			// non-numeric value in any integer or double field parsed above therefore ends the
			// program here, as does a malformed escape in Properties.load.
			JOptionPane.showMessageDialog(frame,
				"ライセンスコードの読み込みでエラーとなりました。\n" +
				"dks2000.zipファイルをもう一度解凍してライセンス登録をやり直してください。\n" +
				"読み込みを中止し、強制終了します。\n\n" + e2.getMessage() + "\n" + e2,
				"弾道計算ソフト2000 Classic",
				JOptionPane.ERROR_MESSAGE);

			DKS2000.logError(e2,
				"ライセンスコードの読み込みでエラーとなりました。\n" +
				"dks2000.zipファイルをもう一度解凍してライセンス登録をやり直してください。\n" +
				"読み込みを中止し、強制終了します。\n\n" + e2.getMessage() + "\n" + e2
			);
			System.exit(1);
			return false;

		} finally {

			// Closes the plain-file stream if load threw before the explicit close. Errors from
			// closing are ignored.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		// Reached only when the key check passed and all the patching ran.
		return true;
	}

	/**
	 * デフォルトストリングを得る。
	 * @param str デフォルトストリングのプロパティキー名
	 * @return デフォルトストリング
	 */
	public static String getDefault(String str) {

		// 0 can serve as the not-found mark because a value always sits at an odd index, one past
		// its key.
		int defIndex = 0;

		int i = 0;
		// Scans the key/value pairs in order with case-insensitive matching, and the first match
		// wins. Example: "mainXpoint" is pair i = 2 with key index 4, so the value at index 5,
		// "0", is returned.
		for (i = 0; i < defaultCount; i++) {
			if (defaults[i << 1].equalsIgnoreCase(str)) {
				defIndex = (i << 1) + 1;	// 値はキーの次の要素
				break;
			}
		}
		// An unknown key returns null. Integer.parseInt(null) then throws NumberFormatException,
		// while Boolean.valueOf(null) yields false, so the effect depends on the field type of the
		// caller.
		if (defIndex == 0) {
		return null;
		}
		return defaults[defIndex];
	}

	/**
	 * プロパティにデフォルト値を設定する。
	 *
	 * @param properties Properties デフォルト値を設定するプロパティクラス
	 */
	private static void loadDefaults(Properties properties) {

		int i;
		// Copies every pair in table order. setProperty keys are case-sensitive, so the result
		// holds the exact spellings used in the table, which is what applyProperties looks up.
		for (i = 0; i < defaultCount; i++) {
			properties.setProperty(defaults[i << 1], defaults[(i << 1) + 1]);
		}
	}

	/**
	 * 設定オブジェクトにデフォルト値を設定する。
	 * 
	 * @param _s CalcSettings 設定クラス
	 * @param _isTemp boolean
	 */
	public static void copyToAppSettings(CalcSettings _s, boolean _isTemp) {
		
		/* ウィンドウ座標と大きさの初期値 */
		_s.mainXpoint = Integer.parseInt(getDefault("mainXpoint"));
		// Overwrites each listed field with its table default, whatever its current value. In
		// loadSettings this runs when the file's digest matches but the file cannot be decoded.
		_s.mainYpoint = Integer.parseInt(getDefault("mainYpoint"));
		_s.analyzerFrameX = Integer.parseInt(getDefault("analyzerFrameXpoint"));
		_s.analyzerFrameY = Integer.parseInt(getDefault("analyzerFrameYpoint"));
		_s.ballisticsFrameX = Integer.parseInt(getDefault("ballisticsFrameXpoint"));
		_s.ballisticsFrameY = Integer.parseInt(getDefault("ballisticsFrameYpoint"));
		_s.reticleFrameX = Integer.parseInt(getDefault("reticleFrameXpoint"));
		_s.reticleFrameY = Integer.parseInt(getDefault("reticleFrameYpoint"));
		_s.reticleSize = Integer.parseInt(getDefault("reticleSize"));
		_s.calculatorFrameX = Integer.parseInt(getDefault("calculatorFrameXpoint"));
		_s.calculatorFrameY = Integer.parseInt(getDefault("calculatorFrameYpoint"));
		_s.ballisticsFrameWidth = Integer.parseInt(getDefault("ballisticsFrameWidth"));
		_s.ballisticsFrameHeight = Integer.parseInt(getDefault("ballisticsFrameHeight"));
		_s.analyzerDialogWidth = Integer.parseInt(getDefault("analyzerDaialogWidth"));
		_s.analyzerDialogHeight = Integer.parseInt(getDefault("analyzerDaialogHeight"));

		/* 上記以外の文字列型変数でデフォルト値使用有無に関わらず初期値として設定しているもの */
		_s.csvFileName = getDefault("csvFileName");
		_s.propFileName = getDefault("propFileName");
		_s.initialVelocity = getDefault("initialVelocity");
		_s.zeroDistance = getDefault("zeroDistance");
		_s.scopeHeight = getDefault("scopeHeight");
		// The field is named temperature, while the key keeps the spelling temprature, which
		// applyProperties and writeProperties share.
		_s.temperature = getDefault("temprature");
		_s.altitude = getDefault("altitude");
		_s.fitInitialVelocity = getDefault("fitInitialVelocity");
		_s.fitZeroDistance = getDefault("fitZeroDistance");
		_s.fitBc = getDefault("fitBc");
		_s.firstDistance = getDefault("firstDistance");
		_s.firstHeight = getDefault("firstHeight");
		_s.secondDistance = getDefault("secondDistance");
		_s.secondHeight = getDefault("secondHeight");
		_s.bc = getDefault("bc");
		_s.bcUnit = getDefault("bcUnit");
		_s.fitBcUnit = getDefault("fitBcUnit");
		_s.bulletWeight = getDefault("bulletWeight");
		_s.bulletDiameter = getDefault("bulletDiameter");
		_s.maxRange = getDefault("maxRange");
		_s.step = getDefault("step");
		_s.relativeHumidity = getDefault("relativeHumidity");
		_s.windSpeed = getDefault("windSpeed");
		_s.windSpeedUnit = getDefault("windSpeedUnit");
		_s.windAngle = getDefault("windAngle");
		_s.windAngleUnit = getDefault("windAngleUnit");
		_s.fireAngle = getDefault("fireAngle");
		_s.fireAngleUnit = getDefault("fireAngleUnit");
		_s.targetMove = getDefault("targetMove");
		_s.targetMoveUnit = getDefault("targetMoveUnit");
		_s.barometricPressure = getDefault("barometricPressure");
		_s.pbrWidth = getDefault("pbrWidth");
		_s.optionItem = getDefault("optionItem");
		// optionIndex is stored as text and parsed, so the table value "0" gives 0.
		_s.optionIndex = Integer.parseInt(getDefault("optionIndex"));
		_s.grouping = getDefault("grouping");
		_s.groupingDistance = getDefault("groupingDistance");
		_s.groupingDistanceUnit = getDefault("groupingDistanceUnit");
		_s.groupingUnit = getDefault("groupingUnit");
		_s.initialVelocityUnit = getDefault("initialVelocityUnit");
		_s.zeroDistanceUnit = getDefault("zeroDistanceUnit");
		_s.scopeHeightUnit = getDefault("scopeHeightUnit");
		_s.tempratureUnit = getDefault("tempratureUnit");
		_s.altitudeUnit = getDefault("altitudeUnit");
		_s.fitInitialVelocityUnit = getDefault("fitInitialVelocityUnit");
		_s.fitZeroDistanceUnit = getDefault("fitZeroDistanceUnit");
		_s.firstDistanceUnit = getDefault("firstDistanceUnit");
		_s.firstHeightUnit = getDefault("firstHeightUnit");
		_s.secondDistanceUnit = getDefault("secondDistanceUnit");
		_s.secondHeightUnit = getDefault("secondHeightUnit");
		_s.bulletWeightUnit = getDefault("bulletWeightUnit");
		_s.bulletDiameterUnit = getDefault("bulletDiameterUnit");
		_s.isSeaLevel = Boolean.valueOf(getDefault("isSeaLevel"));
		_s.barometricPressureUnit = getDefault("barometricPressureUnit");
		_s.outputXUnit = getDefault("outputXUnit");
		_s.outputYUnit = getDefault("outputYUnit");
		_s.outputAngleUnit = getDefault("outputAngleUnit");
		_s.outputVelocityUnit = getDefault("outputVelocityUnit");
		_s.fittingTypeItem = getDefault("fittingTypeItem");
		_s.pbrWidthUnit = getDefault("pbrWidthUnit");
		_s.csvOutputCodeSet = getDefault("csvOutputCodeSet");
		_s.ipAddress = getDefault("ipAddress");
		_s.macAddress = getDefault("macAddress");
		_s.standardBulletWeight = getDefault("standardBulletWeight");
		_s.standardBulletDiameter = getDefault("standardBulletDiameter");
		_s.standardBulletVelocity = getDefault("standardBulletVelocity");
		_s.standardBulletWeightUnit = getDefault("standardBulletWeightUnit");
		_s.standardBulletDiameterUnit = getDefault("standardBulletDiameterUnit");
		_s.standardBulletVelocityUnit = getDefault("standardBulletVelocityUnit");
		_s.isUseStandardBullet = Boolean.valueOf(getDefault("isUseStandardBullet"));
		_s.changeIsSeaLevel = Boolean.valueOf(getDefault("changeIsSeaLevel"));
		_s.killingPower = getDefault("killingPower");
		_s.aspectionX = getDefault("aspectionX");
		_s.aspectionY = getDefault("aspectionY");
		_s.scaleAngle = getDefault("scaleAngle");
		_s.scaleAngleUnit = getDefault("scaleAngleUnit");
		_s.numberOfScale = getDefault("numberOfScale");
		_s.killingPowerUnit = getDefault("killingPowerUnit");


		_s.isReticleImage = Boolean.valueOf(getDefault("isReticleImage"));
		_s.reticleImageFileName = getDefault("reticleImageFileName");
		_s.reticleImageFilePathName = getDefault("reticleImageFilePathName");
		_s.scopeMagnetude = getDefault("scopeMagnetude");
		_s.scopeMaxMagnetude = getDefault("scopeMaxMagnetude");
		_s.scopeMinMagnetude = getDefault("scopeMinMagnetude");
		_s.isFfpReticle = Boolean.valueOf(getDefault("isFfpReticle"));
		_s.reticleImageFovUnit = getDefault("reticleImageFovUnit");
		_s.reticleImageFov = getDefault("reticleImageFov");
		_s.reticleImageFovDistanceUnit = getDefault("reticleImageFovDistanceUnit");
		_s.reticleImageFovDistance = getDefault("reticleImageFovDistance");


		_s.reticleScaleDots = Integer.parseInt(getDefault("reticleScaleDots"));
		_s.cursorTypeIndex = Integer.parseInt(getDefault("cursorTypeIndex"));
		_s.scopeOneClickAngleUnit = getDefault("scopeOneClickAngleUnit");
		_s.windageUnit = getDefault("windageUnit");
		_s.targetImageSize = getDefault("targetImageSize");
		_s.targetImageSizeUnit = getDefault("targetImageSizeUnit");
		_s.targetImageXpos = getDefault("targetImageXpos");
		_s.targetImageXposUnit = getDefault("targetImageXposUnit");
		_s.targetImageYpos = getDefault("targetImageYpos");
		_s.targetImageYposUnit = getDefault("targetImageYposUnit");
		_s.targetImageTransparency = getDefault("targetImageTransparency");
		_s.isTargetImage = Boolean.valueOf(getDefault("isTargetImage"));
		_s.targetImageFileName = getDefault("targetImageFileName");
		_s.targetImageFilePathName = getDefault("targetImageFilePathName");


		_s.useDefaultTarget = getDefault("useDefaultTarget");
		_s.isOutputCSV = Boolean.valueOf(getDefault("isOutputCSV"));
		_s.useIcaoStandard = Boolean.valueOf(getDefault("useIcaoStandard"));

		_s.powderWeight = getDefault("powderWeight");
		_s.minPowderWeight = getDefault("minPowderWeight");
		_s.maxPowderWeight = getDefault("maxPowderWeight");
		_s.minPWVelocity = getDefault("minPWVelocity");
		_s.maxPWVelocity = getDefault("maxPWVelocity");
		_s.pwVelocity = getDefault("pwVelocity");
		_s.pwResult = getDefault("pwResult");
		_s.powderWeightUnit = getDefault("powderWeightUnit");
		_s.minPowderWeightUnit = getDefault("minPowderWeightUnit");
		_s.maxPowderWeightUnit = getDefault("maxPowderWeightUnit");
		_s.minPWVelocityUnit = getDefault("minPWVelocityUnit");
		_s.maxPWVelocityUnit = getDefault("maxPWVelocityUnit");
		_s.pwVelocityUnit = getDefault("pwVelocityUnit");
		_s.pwResultUnit = getDefault("pwResultUnit");
		_s.powderChangeVelocity = getDefault("powderChangeVelocity");
		_s.isPowderChange = Boolean.valueOf(getDefault("isPowderChange"));
		_s.powderChangeVelocityUnit = getDefault("powderChangeVelocityUnit");
		_s.changeBC = getDefault("changeBC");
		
		_s.isDangerousSpace = Boolean.valueOf(getDefault("isDangerousSpace"));
		
		_s.customDragFunctionFrameX = Integer.parseInt(getDefault("customDragFunctionFrameXpoint"));
		// The key with the leading dot must match the table entry exactly. Otherwise getDefault
		// returns null and Integer.parseInt throws.
		_s.customDragFunctionFrameY = Integer.parseInt(getDefault(".customDragFunctionFrameYpoint"));
		_s.customDragFunctionFrameWidth = Integer.parseInt(getDefault("customDragFunctionFrameWidth"));
		_s.customDragFunctionFrameHeight = Integer.parseInt(getDefault("customDragFunctionFrameHeight"));
		_s.csvCdfFilePathName = getDefault("csvCdfFilePathName");
		_s.customDragFunctionVUnit = getDefault("customDragFunctionVUnit");
		_s.customDragFunctionModifyMethod = getDefault("customDragFunctionModifyMethod");
		// cdfEffectiveArea is the only double in the table, and "2" parses to 2.0.
		_s.cdfEffectiveArea = Double.parseDouble(getDefault("cdfEffectiveArea"));
		_s.cdfInitializeBCUnit = getDefault("cdfInitializeBCUnit");
		_s.cdfSliderValue = Integer.parseInt(getDefault("cdfSliderValue"));
		
		// Copies the full length of the calcResult arrays from the default tables, so each default
		// table must be at least as long as the array it fills.
		System.arraycopy(DKS2000.defaultMachTable, 0, DKS2000.calcResult.machNumbers, 0, DKS2000.calcResult.machNumbers.length);
		System.arraycopy(DKS2000.defaultDragTable, 0, DKS2000.calcResult.dragCoefficients, 0, DKS2000.calcResult.dragCoefficients.length);

		_s.changeBCUnit = getDefault("changeBCUnit");
		_s.changeRelativeHumidity = getDefault("changeRelativeHumidity");
		_s.changeBarometricPressure = getDefault("changeBarometricPressure");
		_s.changeBarometricPressureUnit = getDefault("changeBarometricPressureUnit");
		_s.changeTemperature = getDefault("changeTemperature");
		_s.changeTemperatureUnit = getDefault("changeTemperatureUnit");
		_s.changeAltitude = getDefault("changeAltitude");
		_s.changeAltitudeUnit = getDefault("changeAltitudeUnit");
		_s.changeUseIcaoStandard = Boolean.valueOf(getDefault("changeUseIcaoStandard"));
		_s.isConvert = Boolean.valueOf(getDefault("isConvert"));
		// isConvertTef has no entry in the table, so getDefault returns null and
		// Boolean.valueOf(null) gives false.
		_s.isConvertTef = Boolean.valueOf(getDefault("isConvertTef"));
		
		_s.shotAggregationFrameX = Integer.parseInt(getDefault("shotAggregationFrameXpoint"));
		_s.shotAggregationFrameY = Integer.parseInt(getDefault("shotAggregationFrameYpoint"));
		_s.csvSafFilePathName = getDefault("csvSafFilePathName");
		_s.targetImageSafFilePathName = getDefault("targetImageSafFilePathName");
		_s.targetDataSafFilePathName = getDefault("targetDataSafFilePathName");
		_s.shotAggregationFrameWidth = Integer.parseInt(getDefault("shotAggregationFrameWidth"));
		_s.shotAggregationFrameHeight = Integer.parseInt(getDefault("shotAggregationFrameHeight"));


		_s.targetEditorFrameX = Integer.parseInt(getDefault("targetEditorFrameXpoint"));
		_s.targetEditorFrameY = Integer.parseInt(getDefault("targetEditorFrameYpoint"));
		_s.targetEditorFrameWidth = Integer.parseInt(getDefault("targetEditorFrameWidth"));
		_s.targetEditorFrameHeight = Integer.parseInt(getDefault("targetEditorFrameHeight"));
		_s.rulerRealLength = getDefault("rulerRealLength");
		_s.rulerRealLengthUnit = getDefault("rulerRealLengthUnit");
		_s.scaleMinimumWidth = getDefault("scaleMinimumWidth");
		_s.scaleMinimumWidthUnit = getDefault("scaleMinimumWidthUnit");

		// Color.getRGB packs alpha into the top byte, so the stored decimal can be negative.
		// Integer.parseInt accepts the sign.
		_s.rulerColor = Integer.parseInt(getDefault("rulerColor"));
		_s.rulerScaleType = Integer.parseInt(getDefault("rulerScaleType"));
		_s.safCaliber = getDefault("safCaliber");
		_s.safCaliberUnit = getDefault("safCaliberUnit");
		_s.safGridInterval = getDefault("safGridInterval");
		_s.safGridIntervalUnit = getDefault("safGridIntervalUnit");
		_s.safTransparency = getDefault("safTransparency");
		_s.safMainShotColor = Integer.parseInt(getDefault("safMainShotColor"));
		_s.safSubShotColor = Integer.parseInt(getDefault("safSubShotColor"));
		_s.safRulerColor = Integer.parseInt(getDefault("safRulerColor"));
		_s.safIsVertical = Boolean.valueOf(getDefault("safIsVertical"));
		_s.safScaleGridType = Integer.parseInt(getDefault("safScaleGridType"));
		_s.safVerticalGridType = Integer.parseInt(getDefault("safVerticalGridType"));
		_s.safFlattenGridType = Integer.parseInt(getDefault("safFlattenGridType"));
		_s.safRangeDistance = getDefault("safRangeDistance");
		_s.safAngleUnit = getDefault("safAngleUnit");
		_s.safLengthUnit = getDefault("safLengthUnit");
		_s.safConfidentInterval = Integer.parseInt(getDefault("safConfidentInterval"));
		_s.safIsConvert = Boolean.valueOf(getDefault("safIsConvert"));
		_s.safIsShowAllShots = Boolean.valueOf(getDefault("safIsShowAllShots"));
		_s.safRangeDistanceUnit = getDefault("safRangeDistanceUnit");
		_s.safScale = getDefault("safScale");
		_s.safScaleUnit = getDefault("safScaleUnit");
		_s.safSquareLength = getDefault("safSquareLength");
		_s.safSquareLengthUnit = getDefault("safSquareLengthUnit");
		_s.safDiagonalLength = getDefault("safDiagonalLength");
		_s.safDiagonalLengthUnit = getDefault("safDiagonalLengthUnit");
		_s.safFocalLength = getDefault("safFocalLength");
		_s.safFocalLengthUnit = getDefault("safFocalLengthUnit");
		_s.safObjectDistance = getDefault("safObjectDistance");
		_s.safObjectDistanceUnit = getDefault("safObjectDistanceUnit");
		_s.safIsDiagonalLength = Boolean.valueOf(getDefault("safIsDiagonalLength"));
		_s.safIsSquareLength = Boolean.valueOf(getDefault("safIsSquareLength"));
		_s.safIsFocal = Boolean.valueOf(getDefault("safIsFocal"));
		_s.isAspectSize = Boolean.valueOf(getDefault("isAspectSize"));
		_s.cdfWidth = Integer.parseInt(getDefault("cdfWidth"));
		_s.cdfHeight = Integer.parseInt(getDefault("cdfHeight"));
		_s.cantAngle = getDefault("cantAngle");
		_s.cantAngleUnit = getDefault("cantAngleUnit");
		_s.isCantZero = Boolean.valueOf(getDefault("isCantZero"));
		_s.changeCantAngle = getDefault("changeCantAngle");
		_s.changeCantAngleUnit = getDefault("changeCantAngleUnit");
		_s.reticleAngle = getDefault("reticleAngle");
		_s.reticleAngleUnit = getDefault("reticleAngleUnit");


		_s.reticleFrameOnTop = Boolean.valueOf(getDefault("reticleFrameOnTop"));
		_s.scopeOffset = getDefault("scopeOffset");
		_s.scopeHOffsetUnit = getDefault("scopeHOffsetUnit");
		_s.scopeVOffset = getDefault("scopeVOffset");
		_s.scopeVOffsetUnit = getDefault("scopeVOffsetUnit");
		_s.offsetDistance = getDefault("offsetDistance");
		_s.offsetVPosition = getDefault("offsetVPosition");
		_s.offsetHPosition = getDefault("offsetHPosition");
		_s.offsetDistanceUnit = getDefault("offsetDistanceUnit");
		_s.offsetVPositionUnit = getDefault("offsetVPositionUnit");
		_s.offsetHPositionUnit = getDefault("offsetHPositionUnit");
		_s.offset0Distance = getDefault("offset0Distance");
		_s.offset0VPosition = getDefault("offset0VPosition");
		_s.offset0HPosition = getDefault("offset0HPosition");
		_s.offset0DistanceUnit = getDefault("offsetDistanceUnit");
		_s.offset0VPositionUnit = getDefault("offset0VPositionUnit");
		_s.offset0HPositionUnit = getDefault("offset0HPositionUnit");
	}

	/**
	 * 文字列を Integer へ変換する。<br>
	 * null または空文字の場合は 0 とする。
	 * 
	 * @param ii String 変換する文字列
	 * @return Integer 変換結果
	 */
	private static Integer parseIntOrZero(String ii) {
		
		String str1;
		
		Integer in = Integer.valueOf(0);
		// Null and the empty string both become "0". Anything else goes to Integer.parseInt
		// unchanged, so "12.5" or " 7" throws NumberFormatException, while "-3" gives -3.
		if (ii == null) {
			str1 = "0";
		} else if (ii.equals("")) {
			str1 = "0";
		} else 
			str1 = ii;
		
		// The int is boxed for the Integer return, and callers assigning it to int fields unbox it
		// again.
		return in = Integer.parseInt(str1);
	}
	

	/**
	 * プロパティに必要なキーが揃っているかを調べ、設定オブジェクトへ値を格納する。
	 * 
	 * @param props 読み込んだプロパティ
	 * @param _isTemp true...テンポラリファイル
	 * @return boolean 整合性OK true
	 */
	private boolean applyProperties(Properties props, boolean _isTemp) {

		/* デフォルトキーがプロパティにあるかを調べる */
		boolean ok = false;

		// For temp data the table is checked in order up to the key isDangerousSpace. Every key
		// before it must be present, except isOutputCSV, isSeaLevel and changeIsSeaLevel. Keys
		// after it are not required, so keys appended to the table after that point do not
		// invalidate existing files.
		if (_isTemp) {
			ok = true;
			int mm = 0;
			while (mm < defaultCount) {
				// Ends the check at isDangerousSpace, which makes every key placed after it in the
				// table optional for temp data.
				if (defaults[mm << 1].equals("isDangerousSpace"))
					break;
				/* テンポラリの場合は対象外があるのでチェックをかける */
				if (props.getProperty(defaults[mm << 1]) == null
						&& !defaults[mm << 1].equals("isOutputCSV")
						&& !defaults[mm << 1].equals("isSeaLevel")
						&& !defaults[mm << 1].equals("changeIsSeaLevel")) {
					// One missing required key fails the whole check.
					ok = false;
					break;
				}
				mm ++;
			}
		} else {
		
			// For a plain file only the keys named in the switch are required, and any other table
			// key may be absent. Example: a file without windageUnit fails, while one without
			// safCaliber passes.
			int nn = 0;
			while (nn < defaultCount) {
	
				// Keys that are present are skipped without consulting the switch.
				if (props.getProperty(defaults[nn << 1]) != null) {
					nn ++;
					continue;
				}
				// A listed key breaks out of the switch and then out of the loop with nn still
				// below defaultCount, which marks the file as incomplete.
				switch (defaults[nn << 1]) {
					case "csvFileName":
					case "propFileName":
					case "mainXpoint":
					case "mainYpoint":
					case "initialVelocity":
					case "zeroDistance":
					case "scopeHeight":
					case "temprature":
					case "altitude":
					case "fitInitialVelocity":
					case "fitZeroDistance":
					case "fitBc":
					case "firstDistance":
					case "firstHeight":
					case "secondDistance":
					case "secondHeight":
					case "bc":
					case "bcUnit":
					case "fitBcUnit":
					case "bulletWeight":
					case "bulletDiameter":
					case "maxRange":
					case "step":
					case "relativeHumidity":
					case "windSpeed":
					case "windSpeedUnit":
					case "windAngle":
					case "windAngleUnit":
					case "fireAngle":
					case "fireAngleUnit":
					case "targetMove":
					case "targetMoveUnit":
					case "barometricPressure":
					case "pbrWidth":
					case "optionItem":
					case "optionIndex":
					case "grouping":
					case "groupingUnit":
					case "groupingDistance":
					case "groupingDistanceUnit":
					case "analyzerDaialogWidth":
					case "analyzerDaialogHeight":
					case "fittingTypeItem":
	
					case "zeroDistanceUnit":
					case "scopeHeightUnit":
					case "tempratureUnit":
					case "altitudeUnit":
	
					case "fitZeroDistanceUnit":
					case "firstDistanceUnit":
					case "firstHeightUnit":
					case "secondDistanceUnit":
					case "secondHeightUnit":
					case "bulletWeightUnit":
					case "bulletDiameterUnit":
	
					case "barometricPressureUnit":
					case "pbrWidthUnit":
					case "outputXUnit":
					case "outputYUnit":
					case "outputAngleUnit":
	
					case "standardBulletWeightUnit":
					case "standardBulletDiameterUnit":
					case "standardBulletVelocityUnit":
					case "standardBulletWeight":
					case "standardBulletDiameter":
					case "standardBulletVelocity":
					case "isUseStandardBullet":
	
					case "killingPower":
					case "killingPowerUnit":
					case "aspectionX":
					case "aspectionY":
	
					case "numberOfScale":
	
					case "isReticleImage":
					case "reticleImageFileName":
					case "reticleImageFilePathName":
	
					case "reticleImageFov":
					case "reticleImageFovUnit":
	
					case "scopeMagnetude":
					case "scopeMaxMagnetude":
					case "reticleImageFovDistanceUnit":
					case "reticleImageFovDistance":
	
					case "windageUnit":
						break;
	
					// An absent key that is not listed is optional, so the loop moves on to the
					// next pair.
					default:
						nn ++;
						continue;
				}
				break;
			}
			// nn reaches defaultCount only when no required key was missing.
			if (nn == defaultCount) {
				ok = true;
			}
		}
		// Failing here, before any assignment, leaves every field as it was.
		if (ok == false) {
			return false;
		}

		// From here on, absent keys give null for String fields, 0 through parseIntOrZero for int
		// fields and false through Boolean.valueOf for Boolean fields, except for the few cases
		// handled explicitly below.
		settings.mainXpoint = parseIntOrZero(props.getProperty("mainXpoint"));
		settings.mainYpoint = parseIntOrZero(props.getProperty("mainYpoint"));
		settings.analyzerFrameX = parseIntOrZero(props.getProperty("analyzerFrameXpoint"));
		settings.analyzerFrameY = parseIntOrZero(props.getProperty("analyzerFrameYpoint"));
		settings.ballisticsFrameX = parseIntOrZero(props.getProperty("ballisticsFrameXpoint"));
		settings.ballisticsFrameY = parseIntOrZero(props.getProperty("ballisticsFrameYpoint"));
		settings.reticleFrameX = parseIntOrZero(props.getProperty("reticleFrameXpoint"));
		settings.reticleFrameY = parseIntOrZero(props.getProperty("reticleFrameYpoint"));

		settings.reticleSize = parseIntOrZero(props.getProperty("reticleSize"));
		settings.calculatorFrameX = parseIntOrZero(props.getProperty("calculatorFrameXpoint"));
		settings.calculatorFrameY = parseIntOrZero(props.getProperty("calculatorFrameYpoint"));

		settings.ballisticsFrameWidth = parseIntOrZero(props.getProperty("ballisticsFrameWidth"));
		settings.ballisticsFrameHeight = parseIntOrZero(props.getProperty("ballisticsFrameHeight"));
		settings.analyzerDialogWidth = parseIntOrZero(props.getProperty("analyzerDaialogWidth"));
		settings.analyzerDialogHeight = parseIntOrZero(props.getProperty("analyzerDaialogHeight"));

		settings.csvFileName = props.getProperty("csvFileName");
		// For temp data the stored name always replaces the field. For a plain file it is only
		// taken when the current name is empty, so loading a plain file keeps a name that is
		// already set.
		if (_isTemp || settings.propFileName.equals("") || settings.propFileName == null)
			settings.propFileName = props.getProperty("propFileName");
		settings.initialVelocity = props.getProperty("initialVelocity");
		settings.zeroDistance = props.getProperty("zeroDistance");
		settings.scopeHeight = props.getProperty("scopeHeight");
		settings.temperature = props.getProperty("temprature");
		settings.altitude = props.getProperty("altitude");
		settings.fitInitialVelocity = props.getProperty("fitInitialVelocity");
		settings.fitZeroDistance = props.getProperty("fitZeroDistance");
		settings.fitBc = props.getProperty("fitBc");
		settings.firstDistance = props.getProperty("firstDistance");
		settings.firstHeight = props.getProperty("firstHeight");
		settings.secondDistance = props.getProperty("secondDistance");
		settings.secondHeight = props.getProperty("secondHeight");
		settings.bc = props.getProperty("bc");
		settings.bcUnit = props.getProperty("bcUnit");
		settings.fitBcUnit = props.getProperty("fitBcUnit");
		settings.bulletWeight = props.getProperty("bulletWeight");
		settings.bulletDiameter = props.getProperty("bulletDiameter");
		settings.maxRange = props.getProperty("maxRange");
		settings.step = props.getProperty("step");
		settings.relativeHumidity = props.getProperty("relativeHumidity");
		settings.windSpeed = props.getProperty("windSpeed");
		settings.windSpeedUnit = props.getProperty("windSpeedUnit");
		settings.windAngle = props.getProperty("windAngle");
		settings.windAngleUnit = props.getProperty("windAngleUnit");
		settings.fireAngle = props.getProperty("fireAngle");
		settings.fireAngleUnit = props.getProperty("fireAngleUnit");
		settings.targetMove = props.getProperty("targetMove");
		settings.targetMoveUnit = props.getProperty("targetMoveUnit");
		settings.barometricPressure = props.getProperty("barometricPressure");
		settings.pbrWidth = props.getProperty("pbrWidth");
		settings.optionItem = props.getProperty("optionItem");
		// optionIndex is read as text and parsed, so a non-numeric value surfaces as
		// NumberFormatException in loadSettings.
		settings.optionIndex = parseIntOrZero(props.getProperty("optionIndex"));
		settings.grouping = props.getProperty("grouping");
		settings.groupingDistance = props.getProperty("groupingDistance");
		settings.groupingDistanceUnit = props.getProperty("groupingDistanceUnit");
		settings.groupingUnit = props.getProperty("groupingUnit");
		settings.initialVelocityUnit = props.getProperty("initialVelocityUnit");
		settings.zeroDistanceUnit = props.getProperty("zeroDistanceUnit");
		settings.scopeHeightUnit = props.getProperty("scopeHeightUnit");
		settings.tempratureUnit = props.getProperty("tempratureUnit");
		settings.altitudeUnit = props.getProperty("altitudeUnit");
		settings.fitInitialVelocityUnit = props.getProperty("fitInitialVelocityUnit");
		settings.fitZeroDistanceUnit = props.getProperty("fitZeroDistanceUnit");
		settings.firstDistanceUnit = props.getProperty("firstDistanceUnit");
		settings.firstHeightUnit = props.getProperty("firstHeightUnit");
		settings.secondDistanceUnit = props.getProperty("secondDistanceUnit");
		settings.secondHeightUnit = props.getProperty("secondHeightUnit");
		settings.bulletWeightUnit = props.getProperty("bulletWeightUnit");
		settings.bulletDiameterUnit = props.getProperty("bulletDiameterUnit");
		settings.isSeaLevel = Boolean.valueOf(props.getProperty("isSeaLevel"));
		settings.barometricPressureUnit = props.getProperty("barometricPressureUnit");
		settings.outputXUnit = props.getProperty("outputXUnit");
		settings.outputYUnit = props.getProperty("outputYUnit");
		settings.outputAngleUnit = props.getProperty("outputAngleUnit");
		settings.outputVelocityUnit = props.getProperty("outputVelocityUnit");
		settings.fittingTypeItem = props.getProperty("fittingTypeItem");
		settings.pbrWidthUnit = props.getProperty("pbrWidthUnit");
		settings.csvOutputCodeSet = props.getProperty("csvOutputCodeSet");
		settings.ipAddress = props.getProperty("ipAddress");
		settings.macAddress = props.getProperty("macAddress");
		settings.standardBulletWeight = props.getProperty("standardBulletWeight");
		settings.standardBulletDiameter = props.getProperty("standardBulletDiameter");
		settings.standardBulletVelocity = props.getProperty("standardBulletVelocity");
		settings.standardBulletWeightUnit = props.getProperty("standardBulletWeightUnit");
		settings.standardBulletDiameterUnit = props.getProperty("standardBulletDiameterUnit");
		settings.standardBulletVelocityUnit = props.getProperty("standardBulletVelocityUnit");
		settings.isUseStandardBullet = Boolean.valueOf(props.getProperty("isUseStandardBullet"));
		settings.changeIsSeaLevel = Boolean.valueOf(props.getProperty("changeIsSeaLevel"));
		settings.killingPower = props.getProperty("killingPower");
		settings.aspectionX = props.getProperty("aspectionX");
		settings.aspectionY = props.getProperty("aspectionY");
		settings.scaleAngle = props.getProperty("scaleAngle");
		settings.scaleAngleUnit = props.getProperty("scaleAngleUnit");
		settings.numberOfScale = props.getProperty("numberOfScale");
		settings.killingPowerUnit = props.getProperty("killingPowerUnit");


		settings.isReticleImage = Boolean.valueOf(props.getProperty("isReticleImage"));
		settings.reticleImageFileName = props.getProperty("reticleImageFileName");
		settings.reticleImageFilePathName = props.getProperty("reticleImageFilePathName");
		settings.scopeMagnetude = props.getProperty("scopeMagnetude");
		settings.scopeMaxMagnetude = props.getProperty("scopeMaxMagnetude");
		settings.scopeMinMagnetude = props.getProperty("scopeMinMagnetude");
		settings.isFfpReticle = Boolean.valueOf(props.getProperty("isFfpReticle"));
		settings.reticleImageFovUnit = props.getProperty("reticleImageFovUnit");
		settings.reticleImageFov = props.getProperty("reticleImageFov");
		settings.reticleImageFovDistanceUnit = props.getProperty("reticleImageFovDistanceUnit");
		settings.reticleImageFovDistance = props.getProperty("reticleImageFovDistance");

		settings.reticleScaleDots = parseIntOrZero(props.getProperty("reticleScaleDots"));
		settings.cursorTypeIndex = parseIntOrZero(props.getProperty("cursorTypeIndex"));
		settings.scopeOneClickAngleUnit = props.getProperty("scopeOneClickAngleUnit");
		settings.windageUnit = props.getProperty("windageUnit");
		settings.targetImageSize = props.getProperty("targetImageSize");
		settings.targetImageSizeUnit = props.getProperty("targetImageSizeUnit");
		settings.targetImageXpos = props.getProperty("targetImageXpos");
		settings.targetImageXposUnit = props.getProperty("targetImageXposUnit");
		settings.targetImageYpos = props.getProperty("targetImageYpos");
		settings.targetImageYposUnit = props.getProperty("targetImageYposUnit");
		settings.targetImageTransparency = props.getProperty("targetImageTransparency");
		settings.isTargetImage = Boolean.valueOf(props.getProperty("isTargetImage"));
		settings.targetImageFileName = props.getProperty("targetImageFileName");
		settings.targetImageFilePathName = props.getProperty("targetImageFilePathName");


		// These two keys are written only for temp data and so are read only for it. The key
		// spelling altetude must match writeProperties.
		if (_isTemp) {
			settings.altitudeStandardType = props.getProperty("altetudeStandardType");
			settings.altitudeStandardTypeAnsi = props.getProperty("altetudeStandardTypeAnsi");
		}

		settings.useDefaultTarget = props.getProperty("useDefaultTarget");
		settings.useIcaoStandard = Boolean.valueOf(props.getProperty("useIcaoStandard"));

		settings.powderWeight = props.getProperty("powderWeight");
		settings.minPowderWeight = props.getProperty("minPowderWeight");
		settings.maxPowderWeight = props.getProperty("maxPowderWeight");
		settings.minPWVelocity = props.getProperty("minPWVelocity");
		settings.maxPWVelocity = props.getProperty("maxPWVelocity");
		settings.pwVelocity = props.getProperty("pwVelocity");
		settings.pwResult = props.getProperty("pwResult");
		settings.powderWeightUnit = props.getProperty("powderWeightUnit");
		settings.minPowderWeightUnit = props.getProperty("minPowderWeightUnit");
		settings.maxPowderWeightUnit = props.getProperty("maxPowderWeightUnit");
		settings.minPWVelocityUnit = props.getProperty("minPWVelocityUnit");
		settings.maxPWVelocityUnit = props.getProperty("maxPWVelocityUnit");
		settings.pwVelocityUnit = props.getProperty("pwVelocityUnit");
		settings.pwResultUnit = props.getProperty("pwResultUnit");
		settings.powderChangeVelocity = props.getProperty("powderChangeVelocity");
		settings.isPowderChange = Boolean.valueOf(props.getProperty("isPowderChange"));
		settings.powderChangeVelocityUnit = props.getProperty("powderChangeVelocityUnit");
		settings.changeBC = props.getProperty("changeBC");
		
		// An absent isDangerousSpace means true, not the false that Boolean.valueOf(null) would
		// give. The temp key check stops at this key, so data without it is accepted.
		String isDangerousSpaceStr = props.getProperty("isDangerousSpace");
		if (isDangerousSpaceStr == null)
			settings.isDangerousSpace = Boolean.TRUE;
		else
			settings.isDangerousSpace = Boolean.valueOf(isDangerousSpaceStr);

		settings.customDragFunctionFrameX = parseIntOrZero(props.getProperty("customDragFunctionFrameXpoint"));
		// Same leading-dot key as in the table and in writeProperties.
		settings.customDragFunctionFrameY = parseIntOrZero(props.getProperty(".customDragFunctionFrameYpoint"));
		settings.customDragFunctionFrameWidth = parseIntOrZero(props.getProperty("customDragFunctionFrameWidth"));
		settings.customDragFunctionFrameHeight = parseIntOrZero(props.getProperty("customDragFunctionFrameHeight"));
		settings.csvCdfFilePathName = props.getProperty("csvCdfFilePathName");
		settings.customDragFunctionVUnit = props.getProperty("customDragFunctionVUnit");
		settings.customDragFunctionModifyMethod = props.getProperty("customDragFunctionModifyMethod");
		String tmp;
		// An unparsable value throws NumberFormatException, which loadSettings turns into a forced
		// exit. An absent key gives 0.0, which loadSettings later replaces with the table default.
		if ((tmp = props.getProperty("cdfEffectiveArea")) != null) {
			settings.cdfEffectiveArea = Double.parseDouble(props.getProperty("cdfEffectiveArea"));
		} else {
			settings.cdfEffectiveArea = 0.0;
		}
		settings.cdfInitializeBCUnit = props.getProperty("cdfInitializeBCUnit");
		settings.cdfSliderValue = parseIntOrZero(props.getProperty("cdfSliderValue"));

		// Reads drag coefficients from the keys gu0 to gu100 into slots 0 to 100. Missing, empty
		// or unparsable entries become 0.0. Only when no gu key has a value at all is the whole
		// default table copied in instead.
		boolean loadGu = true;
		for (int i0 = 0; i0 < 101; i0 ++) {
			String ii;
			if (((ii = props.getProperty(indexedKey("gu", i0))) != null)
					&& !ii.isEmpty()) {
				// One usable entry is enough to keep the file's table instead of the defaults.
				loadGu = false;
				try {
					DKS2000.calcResult.dragCoefficients[i0] = Double.valueOf(ii);
				} catch (NumberFormatException e) {
					DKS2000.calcResult.dragCoefficients[i0] = 0.0;
				}
			} else {
				DKS2000.calcResult.dragCoefficients[i0] = 0.0;
			}
		}
		// The copy covers 102 slots while the loop covers 101, so when any gu key was present,
		// slot 101 keeps whatever the array already held.
		if (loadGu)
			System.arraycopy(DKS2000.defaultDragTable, 0, DKS2000.calcResult.dragCoefficients, 0, 102);

		// Same pattern for the Mach values, read from the keys gd0 to gd100.
		boolean loadGd = true;
		for (int i0 = 0; i0 < 101; i0 ++) {
			String ii;
			if (((ii = props.getProperty(indexedKey("gd", i0))) != null)
					&& !ii.isEmpty()) {
				loadGd = false;
				try {
					// An exact 0 becomes 0.0000001, so that writeProperties, which stops at the
					// first value <= 0, does not cut the table at this point. Example: gd0=0 loads
					// as 1e-7, is saved rounded to four places as 0.0, and loads as 1e-7 again.
					DKS2000.calcResult.machNumbers[i0] = Double.valueOf(ii);
					// ゼロの場合は微小値に置き換える
					if (DKS2000.calcResult.machNumbers[i0] == 0)
						DKS2000.calcResult.machNumbers[i0] = 0.0000001;
				} catch (NumberFormatException e) {
					DKS2000.calcResult.machNumbers[i0] = 0.0;
				}
			} else {
				// A missing entry becomes 0.0, which ends the saved table at this index on the
				// next write.
				DKS2000.calcResult.machNumbers[i0] = 0.0;
			}
		}
		if (loadGd)
			System.arraycopy(DKS2000.defaultMachTable, 0, DKS2000.calcResult.machNumbers, 0, 102);
		
		settings.changeBCUnit = props.getProperty("changeBCUnit");
		settings.changeRelativeHumidity = props.getProperty("changeRelativeHumidity");
		settings.changeBarometricPressure = props.getProperty("changeBarometricPressure");
		settings.changeBarometricPressureUnit = props.getProperty("changeBarometricPressureUnit");
		settings.changeTemperature = props.getProperty("changeTemperature");
		settings.changeTemperatureUnit = props.getProperty("changeTemperatureUnit");
		settings.changeAltitude = props.getProperty("changeAltitude");
		settings.changeAltitudeUnit = props.getProperty("changeAltitudeUnit");
		// Boolean text other than "true" in any letter case reads as false.
		settings.changeUseIcaoStandard = Boolean.valueOf(props.getProperty("changeUseIcaoStandard"));
		settings.isConvert = Boolean.valueOf(props.getProperty("isConvert"));
		settings.isConvertTef = Boolean.valueOf(props.getProperty("isConvertTef"));

		settings.shotAggregationFrameX = parseIntOrZero(props.getProperty("shotAggregationFrameXpoint"));
		settings.shotAggregationFrameY = parseIntOrZero(props.getProperty("shotAggregationFrameYpoint"));
		settings.csvSafFilePathName = props.getProperty("csvSafFilePathName");
		settings.targetImageSafFilePathName = props.getProperty("targetImageSafFilePathName");
		settings.targetDataSafFilePathName = props.getProperty("targetDataSafFilePathName");
		settings.shotAggregationFrameWidth = parseIntOrZero(props.getProperty("shotAggregationFrameWidth"));
		settings.shotAggregationFrameHeight = parseIntOrZero(props.getProperty("shotAggregationFrameHeight"));

		settings.targetEditorFrameX = parseIntOrZero(props.getProperty("targetEditorFrameXpoint"));
		settings.targetEditorFrameY = parseIntOrZero(props.getProperty("targetEditorFrameYpoint"));
		settings.targetEditorFrameWidth = parseIntOrZero(props.getProperty("targetEditorFrameWidth"));
		settings.targetEditorFrameHeight = parseIntOrZero(props.getProperty("targetEditorFrameHeight"));
		settings.rulerRealLength = props.getProperty("rulerRealLength");
		settings.rulerRealLengthUnit = props.getProperty("rulerRealLengthUnit");
		settings.scaleMinimumWidth = props.getProperty("scaleMinimumWidth");
		settings.scaleMinimumWidthUnit = props.getProperty("scaleMinimumWidthUnit");

		settings.rulerColor = parseIntOrZero(props.getProperty("rulerColor"));
		settings.rulerScaleType = parseIntOrZero(props.getProperty("rulerScaleType"));
		settings.safCaliber = props.getProperty("safCaliber");
		settings.safCaliberUnit = props.getProperty("safCaliberUnit");
		settings.safGridInterval = props.getProperty("safGridInterval");
		settings.safGridIntervalUnit = props.getProperty("safGridIntervalUnit");
		settings.safTransparency = props.getProperty("safTransparency");
		settings.safMainShotColor = parseIntOrZero(props.getProperty("safMainShotColor"));
		settings.safSubShotColor = parseIntOrZero(props.getProperty("safSubShotColor"));
		settings.safRulerColor = parseIntOrZero(props.getProperty("safRulerColor"));
		// Like isDangerousSpace, an absent safIsVertical means true.
		String safIsVerticalStr = props.getProperty("safIsVertical");
		if (safIsVerticalStr == null)
			settings.safIsVertical = Boolean.TRUE;
		else
			settings.safIsVertical = Boolean.valueOf(safIsVerticalStr);

		settings.safScaleGridType = parseIntOrZero(props.getProperty("safScaleGridType"));
		settings.safVerticalGridType = parseIntOrZero(props.getProperty("safVerticalGridType"));
		settings.safFlattenGridType = parseIntOrZero(props.getProperty("safFlattenGridType"));
		settings.safRangeDistance = props.getProperty("safRangeDistance");
		settings.safAngleUnit = props.getProperty("safAngleUnit");
		settings.safLengthUnit = props.getProperty("safLengthUnit");
		settings.safConfidentInterval = parseIntOrZero(props.getProperty("safConfidentInterval"));
		settings.safIsConvert = Boolean.valueOf(props.getProperty("safIsConvert"));
		settings.safIsShowAllShots = Boolean.valueOf(props.getProperty("safIsShowAllShots"));
		settings.safRangeDistanceUnit = props.getProperty("safRangeDistanceUnit");
		settings.safScale = props.getProperty("safScale");
		settings.safScaleUnit = props.getProperty("safScaleUnit");
		settings.safSquareLength = props.getProperty("safSquareLength");
		settings.safSquareLengthUnit = props.getProperty("safSquareLengthUnit");
		settings.safDiagonalLength = props.getProperty("safDiagonalLength");
		settings.safDiagonalLengthUnit = props.getProperty("safDiagonalLengthUnit");
		settings.safFocalLength = props.getProperty("safFocalLength");
		settings.safFocalLengthUnit = props.getProperty("safFocalLengthUnit");
		settings.safObjectDistance = props.getProperty("safObjectDistance");
		settings.safObjectDistanceUnit = props.getProperty("safObjectDistanceUnit");
		settings.safIsDiagonalLength = Boolean.valueOf(props.getProperty("safIsDiagonalLength"));
		settings.safIsSquareLength = Boolean.valueOf(props.getProperty("safIsSquareLength"));
		settings.safIsFocal = Boolean.valueOf(props.getProperty("safIsFocal"));
		settings.isAspectSize = Boolean.valueOf(props.getProperty("isAspectSize"));
		settings.cdfWidth = parseIntOrZero(props.getProperty("cdfWidth"));
		settings.cdfHeight = parseIntOrZero(props.getProperty("cdfHeight"));
		settings.cantAngle = props.getProperty("cantAngle");
		settings.cantAngleUnit = props.getProperty("cantAngleUnit");
		settings.isCantZero = Boolean.valueOf(props.getProperty("isCantZero"));
		settings.changeCantAngle = props.getProperty("changeCantAngle");
		settings.changeCantAngleUnit = props.getProperty("changeCantAngleUnit");
		settings.reticleAngle = props.getProperty("reticleAngle");
		settings.reticleAngleUnit = props.getProperty("reticleAngleUnit");


		settings.reticleFrameOnTop = Boolean.valueOf(props.getProperty("reticleFrameOnTop"));
		settings.scopeOffset = props.getProperty("scopeOffset");
		settings.scopeHOffsetUnit = props.getProperty("scopeHOffsetUnit");
		settings.scopeVOffset = props.getProperty("scopeVOffset");
		settings.scopeVOffsetUnit = props.getProperty("scopeVOffsetUnit");
		settings.offsetDistance = props.getProperty("offsetDistance");
		settings.offsetVPosition = props.getProperty("offsetVPosition");
		settings.offsetHPosition = props.getProperty("offsetHPosition");
		settings.offsetDistanceUnit = props.getProperty("offsetDistanceUnit");
		settings.offsetVPositionUnit = props.getProperty("offsetVPositionUnit");
		settings.offsetHPositionUnit = props.getProperty("offsetHPositionUnit");
		settings.offset0Distance = props.getProperty("offset0Distance");
		settings.offset0VPosition = props.getProperty("offset0VPosition");
		settings.offset0HPosition = props.getProperty("offset0HPosition");
		settings.offset0DistanceUnit = props.getProperty("offset0DistanceUnit");
		settings.offset0VPositionUnit = props.getProperty("offset0VPositionUnit");
		settings.offset0HPositionUnit = props.getProperty("offset0HPositionUnit");
		// Returns true once every field has been assigned. The patching of remaining gaps is left
		// to loadSettings.
		return true;
	}

	/**
	 * 設定情報をプロパティオブジェクトに書き込む。
	 *
	 * @param _properties プロパティ
	 * @param _temp true...テンポラリファイル false...設定ファイル
	 */
	private void writeProperties(Properties _properties, boolean _temp) {
		// Properties.setProperty rejects null values with a NullPointerException, so every field
		// written here without a null check must be non-null. A null one makes saveSettings show
		// its error dialog and return false. The guarded writes further down simply leave the key
		// out, and the next load fills it from the defaults.
		_properties.setProperty("csvFileName", settings.csvFileName);
		_properties.setProperty("propFileName", settings.propFileName);
		_properties.setProperty("initialVelocity", settings.initialVelocity);
		_properties.setProperty("zeroDistance", settings.zeroDistance);
		_properties.setProperty("scopeHeight", settings.scopeHeight);
		_properties.setProperty("temprature", settings.temperature);
		_properties.setProperty("altitude", settings.altitude);
		_properties.setProperty("fitInitialVelocity", settings.fitInitialVelocity);
		_properties.setProperty("fitZeroDistance", settings.fitZeroDistance);
		_properties.setProperty("fitBc", settings.fitBc);
		_properties.setProperty("firstDistance", settings.firstDistance);
		_properties.setProperty("firstHeight", settings.firstHeight);
		_properties.setProperty("secondDistance", settings.secondDistance);
		_properties.setProperty("secondHeight", settings.secondHeight);
		_properties.setProperty("bc", settings.bc);
		_properties.setProperty("bcUnit", settings.bcUnit);
		_properties.setProperty("fitBcUnit", settings.fitBcUnit);
		_properties.setProperty("bulletWeight", settings.bulletWeight);
		_properties.setProperty("bulletDiameter", settings.bulletDiameter);
		_properties.setProperty("maxRange", settings.maxRange);
		_properties.setProperty("step", settings.step);
		_properties.setProperty("relativeHumidity", settings.relativeHumidity);
		_properties.setProperty("windSpeed", settings.windSpeed);
		_properties.setProperty("windSpeedUnit", settings.windSpeedUnit);
		_properties.setProperty("windAngle", settings.windAngle);
		_properties.setProperty("windAngleUnit", settings.windAngleUnit);
		_properties.setProperty("fireAngle", settings.fireAngle);
		_properties.setProperty("fireAngleUnit", settings.fireAngleUnit);
		_properties.setProperty("targetMove", settings.targetMove);
		_properties.setProperty("targetMoveUnit", settings.targetMoveUnit);
		_properties.setProperty("barometricPressure", settings.barometricPressure);
		_properties.setProperty("pbrWidth", settings.pbrWidth);
		_properties.setProperty("optionItem", settings.optionItem);
		// Integer and Boolean fields are written as decimal or true/false text, the forms that
		// parseIntOrZero and Boolean.valueOf read back.
		_properties.setProperty("optionIndex", String.valueOf(settings.optionIndex));
		_properties.setProperty("grouping", settings.grouping);
		_properties.setProperty("groupingUnit", settings.groupingUnit);
		_properties.setProperty("groupingDistance", settings.groupingDistance);
		_properties.setProperty("groupingDistanceUnit", settings.groupingDistanceUnit);
		_properties.setProperty("initialVelocityUnit", settings.initialVelocityUnit);
		_properties.setProperty("zeroDistanceUnit", settings.zeroDistanceUnit);
		_properties.setProperty("scopeHeightUnit", settings.scopeHeightUnit);
		_properties.setProperty("tempratureUnit", settings.tempratureUnit);
		_properties.setProperty("altitudeUnit", settings.altitudeUnit);
		_properties.setProperty("fitInitialVelocityUnit", settings.fitInitialVelocityUnit);
		_properties.setProperty("fitZeroDistanceUnit", settings.fitZeroDistanceUnit);
		_properties.setProperty("firstDistanceUnit", settings.firstDistanceUnit);
		_properties.setProperty("firstHeightUnit", settings.firstHeightUnit);
		_properties.setProperty("secondDistanceUnit", settings.secondDistanceUnit);
		_properties.setProperty("secondHeightUnit", settings.secondHeightUnit);
		_properties.setProperty("bulletWeightUnit", settings.bulletWeightUnit);
		_properties.setProperty("bulletDiameterUnit", settings.bulletDiameterUnit);
		_properties.setProperty("isSeaLevel", String.valueOf(settings.isSeaLevel));
		_properties.setProperty("barometricPressureUnit", settings.barometricPressureUnit);
		_properties.setProperty("outputXUnit", settings.outputXUnit);
		_properties.setProperty("outputYUnit", settings.outputYUnit);
		_properties.setProperty("outputAngleUnit", settings.outputAngleUnit);
		_properties.setProperty("outputVelocityUnit", settings.outputVelocityUnit);
		_properties.setProperty("fittingTypeItem", settings.fittingTypeItem);
		_properties.setProperty("pbrWidthUnit", settings.pbrWidthUnit);
		_properties.setProperty("csvOutputCodeSet", settings.csvOutputCodeSet);
		_properties.setProperty("ipAddress", settings.ipAddress);
		_properties.setProperty("macAddress", settings.macAddress);

		_properties.setProperty("ballisticsFrameWidth", String.valueOf(settings.ballisticsFrameWidth));
		_properties.setProperty("ballisticsFrameHeight", String.valueOf(settings.ballisticsFrameHeight));
		_properties.setProperty("analyzerDaialogWidth", String.valueOf(settings.analyzerDialogWidth));
		_properties.setProperty("analyzerDaialogHeight", String.valueOf(settings.analyzerDialogHeight));
		_properties.setProperty("mainXpoint", String.valueOf(settings.mainXpoint));
		_properties.setProperty("mainYpoint", String.valueOf(settings.mainYpoint));
		_properties.setProperty("analyzerFrameXpoint", String.valueOf(settings.analyzerFrameX));
		_properties.setProperty("analyzerFrameYpoint", String.valueOf(settings.analyzerFrameY));
		_properties.setProperty("ballisticsFrameXpoint", String.valueOf(settings.ballisticsFrameX));
		_properties.setProperty("ballisticsFrameYpoint", String.valueOf(settings.ballisticsFrameY));
		_properties.setProperty("reticleFrameXpoint", String.valueOf(settings.reticleFrameX));
		_properties.setProperty("reticleFrameYpoint", String.valueOf(settings.reticleFrameY));
		_properties.setProperty("reticleSize", String.valueOf(settings.reticleSize));
		_properties.setProperty("calculatorFrameXpoint", String.valueOf(settings.calculatorFrameX));
		_properties.setProperty("calculatorFrameYpoint", String.valueOf(settings.calculatorFrameY));
		_properties.setProperty("standardBulletWeight", settings.standardBulletWeight);
		_properties.setProperty("standardBulletDiameter", settings.standardBulletDiameter);
		_properties.setProperty("standardBulletVelocity", settings.standardBulletVelocity);
		_properties.setProperty("standardBulletWeightUnit", settings.standardBulletWeightUnit);
		_properties.setProperty("standardBulletDiameterUnit", settings.standardBulletDiameterUnit);
		_properties.setProperty("standardBulletVelocityUnit", settings.standardBulletVelocityUnit);
		_properties.setProperty("isUseStandardBullet", String.valueOf(settings.isUseStandardBullet));
		_properties.setProperty("changeIsSeaLevel", String.valueOf(settings.changeIsSeaLevel));
		_properties.setProperty("killingPower", settings.killingPower);
		_properties.setProperty("killingPowerUnit", settings.killingPowerUnit);
		_properties.setProperty("aspectionX", settings.aspectionX);
		_properties.setProperty("aspectionY", settings.aspectionY);
		_properties.setProperty("scaleAngle", settings.scaleAngle);
		_properties.setProperty("scaleAngleUnit", settings.scaleAngleUnit);
		_properties.setProperty("numberOfScale", settings.numberOfScale);


		_properties.setProperty("isReticleImage", String.valueOf(settings.isReticleImage));
		_properties.setProperty("reticleImageFileName", settings.reticleImageFileName);
		_properties.setProperty("reticleImageFilePathName", settings.reticleImageFilePathName);

		_properties.setProperty("reticleImageFov", settings.reticleImageFov);
		_properties.setProperty("reticleImageFovUnit", settings.reticleImageFovUnit);
	

		_properties.setProperty("scopeMagnetude", settings.scopeMagnetude);
		_properties.setProperty("scopeMaxMagnetude", settings.scopeMaxMagnetude);
		_properties.setProperty("scopeMinMagnetude", settings.scopeMinMagnetude);

		_properties.setProperty("isFfpReticle", String.valueOf(settings.isFfpReticle));


		_properties.setProperty("reticleImageFovDistanceUnit", settings.reticleImageFovDistanceUnit);
		_properties.setProperty("reticleImageFovDistance", settings.reticleImageFovDistance);

		_properties.setProperty("reticleScaleDots", String.valueOf(settings.reticleScaleDots));
		_properties.setProperty("cursorTypeIndex", String.valueOf(settings.cursorTypeIndex));
		_properties.setProperty("scopeOneClickAngleUnit", settings.scopeOneClickAngleUnit);
		_properties.setProperty("windageUnit", settings.windageUnit);
		_properties.setProperty("targetImageSize", settings.targetImageSize);
		_properties.setProperty("targetImageSizeUnit", settings.targetImageSizeUnit);
		_properties.setProperty("targetImageXpos", settings.targetImageXpos);
		_properties.setProperty("targetImageXposUnit", settings.targetImageXposUnit);
		_properties.setProperty("targetImageYpos", settings.targetImageYpos);
		_properties.setProperty("targetImageYposUnit", settings.targetImageYposUnit);
		_properties.setProperty("targetImageTransparency", settings.targetImageTransparency);
		_properties.setProperty("isTargetImage", String.valueOf(settings.isTargetImage));
		_properties.setProperty("targetImageFileName", settings.targetImageFileName);
		_properties.setProperty("targetImageFilePathName", settings.targetImageFilePathName);


		// Only temp data carries the two altitude standard keys. String.valueOf writes a null
		// field as the text "null".
		if (_temp) {
			_properties.setProperty("altetudeStandardType", String.valueOf(settings.altitudeStandardType));
			_properties.setProperty("altetudeStandardTypeAnsi", String.valueOf(settings.altitudeStandardTypeAnsi));
		}

		_properties.setProperty("useDefaultTarget", settings.useDefaultTarget);
		_properties.setProperty("useIcaoStandard", String.valueOf(settings.useIcaoStandard));
	
		_properties.setProperty("powderWeight", settings.powderWeight);
		_properties.setProperty("minPowderWeight", settings.minPowderWeight);
		_properties.setProperty("maxPowderWeight", settings.maxPowderWeight);
		_properties.setProperty("minPWVelocity", settings.minPWVelocity);
		_properties.setProperty("maxPWVelocity", settings.maxPWVelocity);
		_properties.setProperty("pwVelocity", settings.pwVelocity);
		_properties.setProperty("pwResult", settings.pwResult);
		_properties.setProperty("powderWeightUnit", settings.powderWeightUnit);
		_properties.setProperty("minPowderWeightUnit", settings.minPowderWeightUnit);
		_properties.setProperty("maxPowderWeightUnit", settings.maxPowderWeightUnit);
		_properties.setProperty("minPWVelocityUnit", settings.minPWVelocityUnit);
		_properties.setProperty("maxPWVelocityUnit", settings.maxPWVelocityUnit);
		_properties.setProperty("pwVelocityUnit", settings.pwVelocityUnit);
		_properties.setProperty("pwResultUnit", settings.pwResultUnit);

		_properties.setProperty("powderChangeVelocity", settings.powderChangeVelocity);
		_properties.setProperty("isPowderChange", String.valueOf(settings.isPowderChange));
		_properties.setProperty("powderChangeVelocityUnit", settings.powderChangeVelocityUnit);
		_properties.setProperty("changeBC", settings.changeBC);
		
		
		// Leaving the key out when it is null makes the next load see it as absent, which
		// applyProperties reads as true.
		if (settings.isDangerousSpace != null)
			_properties.setProperty("isDangerousSpace", String.valueOf(settings.isDangerousSpace));

		_properties.setProperty("customDragFunctionFrameXpoint", String.valueOf(settings.customDragFunctionFrameX));
		// The leading dot must stay in step with the table, applyProperties and the patching in
		// loadSettings.
		_properties.setProperty(".customDragFunctionFrameYpoint", String.valueOf(settings.customDragFunctionFrameY));
		_properties.setProperty("customDragFunctionFrameWidth", String.valueOf(settings.customDragFunctionFrameWidth));
		_properties.setProperty("customDragFunctionFrameHeight", String.valueOf(settings.customDragFunctionFrameHeight));
		if (settings.csvCdfFilePathName != null)
			_properties.setProperty("csvCdfFilePathName", settings.csvCdfFilePathName);
		if (settings.customDragFunctionVUnit != null)
			_properties.setProperty("customDragFunctionVUnit", settings.customDragFunctionVUnit);
		if (settings.customDragFunctionModifyMethod != null)
			_properties.setProperty("customDragFunctionModifyMethod", settings.customDragFunctionModifyMethod);
		// Written only when positive. A 0 is left out, and the patching in loadSettings turns it
		// into 2 on the next load.
		if (settings.cdfEffectiveArea > 0)
			_properties.setProperty("cdfEffectiveArea", String.valueOf(settings.cdfEffectiveArea));
		if (settings.cdfInitializeBCUnit != null)
			_properties.setProperty("cdfInitializeBCUnit", settings.cdfInitializeBCUnit);
		_properties.setProperty("cdfSliderValue", String.valueOf(settings.cdfSliderValue));

		// Both loops stop at the first Mach value <= 0, so the gu and gd key sets always have the
		// same length. Example: positive Mach values in slots 0 to 49 and 0 in slot 50 give the
		// keys gu0..gu49 and gd0..gd49.
		int i1 = 0;
		while (i1 < 101) {
			if (DKS2000.calcResult.machNumbers[i1] <= 0) {
				break;
			}
			// Values are rounded to four decimals: 0.123456 times 10000 is 1234.56, which rounds
			// to 1235 and is written as 0.1235.
			_properties.setProperty(
					indexedKey("gu", i1),
					String.valueOf(Math.round(DKS2000.calcResult.dragCoefficients[i1] * 10000.0) / 10000.0));
			i1 ++;
		}

		// The second pass uses the same stop test, so a drag coefficient is never saved without
		// its Mach value, and the other way round.
		i1 = 0;
		while (i1 < 101) {
			if (DKS2000.calcResult.machNumbers[i1] <= 0) {
				break;
			}
			_properties.setProperty(
					indexedKey("gd", i1),
					String.valueOf(Math.round(DKS2000.calcResult.machNumbers[i1] * 10000.0) / 10000.0));
			i1 ++;
		}
		if (settings.changeBCUnit != null)
			_properties.setProperty("changeBCUnit", settings.changeBCUnit);
		if (settings.changeRelativeHumidity != null)
			_properties.setProperty("changeRelativeHumidity", settings.changeRelativeHumidity);
		if (settings.changeBarometricPressure != null)
			_properties.setProperty("changeBarometricPressure", settings.changeBarometricPressure);
		if (settings.changeBarometricPressureUnit != null)
			_properties.setProperty("changeBarometricPressureUnit", settings.changeBarometricPressureUnit);
		if (settings.changeTemperature != null)
			_properties.setProperty("changeTemperature", settings.changeTemperature);
		if (settings.changeTemperatureUnit != null)
			_properties.setProperty("changeTemperatureUnit", settings.changeTemperatureUnit);
		if (settings.changeAltitude != null)
			_properties.setProperty("changeAltitude", settings.changeAltitude);
		if (settings.changeAltitudeUnit != null)
			_properties.setProperty("changeAltitudeUnit", settings.changeAltitudeUnit);
		// Written without a check because a primitive or non-null Boolean always gives "true" or
		// "false".
		_properties.setProperty("changeUseIcaoStandard", String.valueOf(settings.changeUseIcaoStandard));
		_properties.setProperty("isConvert", String.valueOf(settings.isConvert));
		_properties.setProperty("isConvertTef", String.valueOf(settings.isConvertTef));

		_properties.setProperty("shotAggregationFrameXpoint", String.valueOf(settings.shotAggregationFrameX));
		_properties.setProperty("shotAggregationFrameYpoint", String.valueOf(settings.shotAggregationFrameY));
		if (settings.csvSafFilePathName != null)
			_properties.setProperty("csvSafFilePathName", String.valueOf(settings.csvSafFilePathName));
		if (settings.targetImageSafFilePathName != null)
			_properties.setProperty("targetImageSafFilePathName", String.valueOf(settings.targetImageSafFilePathName));
		if (settings.targetDataSafFilePathName != null)
			_properties.setProperty("targetDataSafFilePathName", String.valueOf(settings.targetDataSafFilePathName));
		_properties.setProperty("shotAggregationFrameWidth", String.valueOf(settings.shotAggregationFrameWidth));
		_properties.setProperty("shotAggregationFrameHeight", String.valueOf(settings.shotAggregationFrameHeight));

		_properties.setProperty("targetEditorFrameXpoint", String.valueOf(settings.targetEditorFrameX));
		_properties.setProperty("targetEditorFrameYpoint", String.valueOf(settings.targetEditorFrameY));
		_properties.setProperty("targetEditorFrameWidth", String.valueOf(settings.targetEditorFrameWidth));
		_properties.setProperty("targetEditorFrameHeight", String.valueOf(settings.targetEditorFrameHeight));

		if (settings.rulerRealLength != null)
			_properties.setProperty("rulerRealLength", settings.rulerRealLength);
		if (settings.rulerRealLengthUnit != null)
			_properties.setProperty("rulerRealLengthUnit", settings.rulerRealLengthUnit);
		if (settings.scaleMinimumWidth != null)
			_properties.setProperty("scaleMinimumWidth", settings.scaleMinimumWidth);
		if (settings.scaleMinimumWidthUnit != null)
			_properties.setProperty("scaleMinimumWidthUnit", settings.scaleMinimumWidthUnit);
		// Colors are saved as the signed decimal of the packed int, which Integer.parseInt reads
		// back on load.
		_properties.setProperty("rulerColor", String.valueOf(settings.rulerColor));
		_properties.setProperty("rulerScaleType", String.valueOf(settings.rulerScaleType));
		if (settings.safCaliber != null)
			_properties.setProperty("safCaliber", settings.safCaliber);
		if (settings.safCaliberUnit != null)
			_properties.setProperty("safCaliberUnit", settings.safCaliberUnit);
		if (settings.safGridInterval != null)
			_properties.setProperty("safGridInterval", settings.safGridInterval);
		if (settings.safGridIntervalUnit != null)
			_properties.setProperty("safGridIntervalUnit", settings.safGridIntervalUnit);
		if (settings.safTransparency != null)
			_properties.setProperty("safTransparency", settings.safTransparency);
		_properties.setProperty("safMainShotColor", String.valueOf(settings.safMainShotColor));
		_properties.setProperty("safSubShotColor", String.valueOf(settings.safSubShotColor));
		_properties.setProperty("safRulerColor", String.valueOf(settings.safRulerColor));
		// A null Boolean here is written as the text "null", which Boolean.valueOf reads back as
		// false.
		_properties.setProperty("safIsVertical", String.valueOf(settings.safIsVertical));
		_properties.setProperty("safScaleGridType", String.valueOf(settings.safScaleGridType));
		_properties.setProperty("safVerticalGridType", String.valueOf(settings.safVerticalGridType));
		_properties.setProperty("safFlattenGridType", String.valueOf(settings.safFlattenGridType));

		if (settings.safRangeDistance != null)
			_properties.setProperty("safRangeDistance", settings.safRangeDistance);
		if (settings.safAngleUnit != null)
			_properties.setProperty("safAngleUnit", settings.safAngleUnit);
		if (settings.safLengthUnit != null)
			_properties.setProperty("safLengthUnit", settings.safLengthUnit);

		_properties.setProperty("safConfidentInterval", String.valueOf(settings.safConfidentInterval));
		if (settings.safIsConvert != null)
			_properties.setProperty("safIsConvert", String.valueOf(settings.safIsConvert));
		if (settings.safIsShowAllShots != null)
			_properties.setProperty("safIsShowAllShots", String.valueOf(settings.safIsShowAllShots));

		if (settings.safRangeDistanceUnit != null)
			_properties.setProperty("safRangeDistanceUnit", settings.safRangeDistanceUnit);
		if (settings.safScale != null)
			_properties.setProperty("safScale", settings.safScale);
		if (settings.safScaleUnit != null)
			_properties.setProperty("safScaleUnit", settings.safScaleUnit);
		if (settings.safSquareLength != null)
			_properties.setProperty("safSquareLength", settings.safSquareLength);
		if (settings.safSquareLengthUnit != null)
			_properties.setProperty("safSquareLengthUnit", settings.safSquareLengthUnit);
		if (settings.safDiagonalLength != null)
			_properties.setProperty("safDiagonalLength", settings.safDiagonalLength);
		if (settings.safDiagonalLengthUnit != null)
			_properties.setProperty("safDiagonalLengthUnit", settings.safDiagonalLengthUnit);
		if (settings.safFocalLength != null)
			_properties.setProperty("safFocalLength", settings.safFocalLength);
		if (settings.safFocalLengthUnit != null)
			_properties.setProperty("safFocalLengthUnit", settings.safFocalLengthUnit);
		if (settings.safObjectDistance != null)
			_properties.setProperty("safObjectDistance", settings.safObjectDistance);
		if (settings.safObjectDistanceUnit != null)
			_properties.setProperty("safObjectDistanceUnit", settings.safObjectDistanceUnit);
		if (settings.safIsDiagonalLength != null)
			_properties.setProperty("safIsDiagonalLength", String.valueOf(settings.safIsDiagonalLength));
		if (settings.safIsSquareLength != null)
			_properties.setProperty("safIsSquareLength", String.valueOf(settings.safIsSquareLength));
		if (settings.safIsFocal != null)
			_properties.setProperty("safIsFocal", String.valueOf(settings.safIsFocal));
		if (settings.isAspectSize != null)
			_properties.setProperty("isAspectSize", String.valueOf(settings.isAspectSize));
		_properties.setProperty("cdfWidth", String.valueOf(settings.cdfWidth));
		_properties.setProperty("cdfHeight", String.valueOf(settings.cdfHeight));
		if (settings.cantAngle != null)
			_properties.setProperty("cantAngle", settings.cantAngle);
		if (settings.cantAngleUnit != null)
			_properties.setProperty("cantAngleUnit", settings.cantAngleUnit);
		if (settings.isCantZero != null)
			_properties.setProperty("isCantZero", String.valueOf(settings.isCantZero));
		if (settings.changeCantAngle != null)
			_properties.setProperty("changeCantAngle", settings.changeCantAngle);
		if (settings.changeCantAngleUnit != null)
			_properties.setProperty("changeCantAngleUnit", settings.changeCantAngleUnit);
		if (settings.reticleAngle != null)
			_properties.setProperty("reticleAngle", settings.reticleAngle);
		if (settings.reticleAngleUnit != null)
			_properties.setProperty("reticleAngleUnit", settings.reticleAngleUnit);


		if (settings.reticleFrameOnTop != null)
			_properties.setProperty("reticleFrameOnTop", String.valueOf(settings.reticleFrameOnTop));

		if (settings.scopeOffset != null)
			_properties.setProperty("scopeOffset", settings.scopeOffset);
		if (settings.scopeHOffsetUnit != null)
			_properties.setProperty("scopeHOffsetUnit", settings.scopeHOffsetUnit);
		if (settings.scopeVOffset != null)
			_properties.setProperty("scopeVOffset", settings.scopeVOffset);
		if (settings.scopeVOffsetUnit != null)
			_properties.setProperty("scopeVOffsetUnit", settings.scopeVOffsetUnit);

		if (settings.offsetDistance != null)
			_properties.setProperty("offsetDistance", settings.offsetDistance);
		if (settings.offsetVPosition != null)
			_properties.setProperty("offsetVPosition", settings.offsetVPosition);
		if (settings.offsetHPosition != null)
			_properties.setProperty("offsetHPosition", settings.offsetHPosition);
		if (settings.offsetDistanceUnit != null)
			_properties.setProperty("offsetDistanceUnit", settings.offsetDistanceUnit);
		if (settings.offsetVPositionUnit != null)
			_properties.setProperty("offsetVPositionUnit", settings.offsetVPositionUnit);
		if (settings.offsetHPositionUnit != null)
			_properties.setProperty("offsetHPositionUnit", settings.offsetHPositionUnit);
		if (settings.offset0Distance != null)
			_properties.setProperty("offset0Distance", settings.offset0Distance);
		if (settings.offset0VPosition != null)
			_properties.setProperty("offset0VPosition", settings.offset0VPosition);
		if (settings.offset0HPosition != null)
			_properties.setProperty("offset0HPosition", settings.offset0HPosition);
		if (settings.offset0DistanceUnit != null)
			_properties.setProperty("offset0DistanceUnit", settings.offset0DistanceUnit);
		if (settings.offset0VPositionUnit != null)
			_properties.setProperty("offset0VPositionUnit", settings.offset0VPositionUnit);
		if (settings.offset0HPositionUnit != null)
			_properties.setProperty("offset0HPositionUnit", settings.offset0HPositionUnit);
	}

	/**
	 * Builds keys such as gu7 or gd100. The number is padded to width 4 with spaces and the spaces
	 * are then removed, so the result equals the prefix followed by the decimal index: "gd" and 7
	 * give "gd   7" and then "gd7".
	 */
	private static String indexedKey(String prefix, int index) {
		return (prefix + (String.format("%4d", index))).replace(" ", "");
	}
}
