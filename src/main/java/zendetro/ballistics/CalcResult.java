/*
 * Holds one calculation's values as public mutable fields that callers read and write directly.
 * The constructor starts every scalar at zero or false and fills the two 102-entry tables from
 * DKS2000's default drag and Mach tables. copyFrom later overwrites every field from another
 * record. It copies the tables element by element, so each record keeps its own arrays. The class
 * holds no static state and does no locking.
 */
package zendetro.ballistics;

/*
 * 計算結果データ。
 * シミュレーションの過程を逐次格納しておく。
 */
public final class CalcResult
{
	//位置
	public double targetSize = 0.0;
	/**
	 * Nothing in this class checks a value. Negative, NaN or infinite doubles are stored and
	 * copied as given, so any range rule must live with the code that sets the field.
	 */
	public double muzzleVelocity = 0.0;
	public double errorValue = 0.0;

	//速度
	public double zeroRange = 0.0;
	public double clickAngle = 0.0;
	public double verticalOffset = 0.0;

	//風速
	public double xValue = 0.0;
	public double yValue = 0.0;
	public double zValue = 0.0;

	//回転数

	public double status = 0.0;

	//飛翔時間

	public double horizontalOffset = 0.0;

	//高度

	public double altitude = 0.0;

	//射距離

	public double bc = 0.0;

	//落差

	public double reticleUnitAngle = 0.0;

	//偏流

	public double inputBc = 0.0;

	public double pressure = 0.0;  //気圧
	public double temperature = 0.0;  //温度
	public double horizontalClickValue = 0.0;  //空気密度
	public double humidity = 0.0;  //湿度
	public double cantAngle = 0.0;  //音速
	/**
	 * Stored as an int, so a whole-number code survives copyFrom exactly. Assigning a double here
	 * needs a cast that drops the fraction, turning 2.9 into 2.
	 */
	public int dragModel = 0;  //内部弾道モード

	// 計算用フラグ
	public int verticalClicks = 0;
	public int horizontalClicks = 0;

	public double windSpeed = 0.0;  //風速
	public double crossWind = 0.0;

	// 仰角または射角の有効値(degree)
	public double maxMagnification = 0.0;

	public double magnification = 0.0;  //零点射角

	// 数式計算用
	public double scopeHeight = 0.0;
	public double slopeAngle = 0.0;
	public double wind = 0.0;
	public double originalBc = 0.0;
	public double secondImpactRange = 0.0;
	public double pbrWidth = 0.0;
	public double maxRange = 0.0;
	public double firstImpactRange = 0.0;

	//慣性モーメント

	public double secondImpactVertical = 0.0;

	//速度変動


	//運動エネルギー

	public double secondFitRange = 0.0;

	//揚力係数

	public double lastParsed = 0.0;

	//弾頭重量

	public double bulletWeight = 0.0;

	// 数式計算用
	public double fov = 0.0;
	public double zoom = 0.0;

	//火薬ブロック温度[C]

	public double originalTemperature = 0.0;

	public double originalPressure = 0.0;

	//距離

	public double originalHumidity = 0.0;

	public double sightHeight = 0.0;

	//温度補正率

	public double originalAltitude = 0.0;

	public int originalDragModel = 0;

	//画面向き

	public int inputDragModel = 0;

	public double windDirection = 0.0;

	// 数式計算用
	public double reticleFov = 0.0;
	public double reticleFovDistance = 0.0;
	public double latitude = 0.0;
	public double targetHeight = 0.0;
	public double originalMuzzleVelocity = 0.0;
	public double opacity = 0.0;
	public double cantOffset = 0.0;
	public double fovWidth = 0.0;
	public double fovDistance = 0.0;
	public double minMagnification = 0.0;
	public double aimAngle = 0.0;
	public double effectiveBc = 0.0;
	public double referenceVelocity = 0.0;

	//抵抗係数

	public double[] dragCoefficients = new double[102];

	//マッハ数

	public double[] machNumbers = new double[102];

	// 終端ジャイロドリフト
	public double referenceWeight = 0.0;

	public double tickAngle = 0.0;
	public double targetDistance = 0.0;
	public double originalWind = 0.0;
	public int zeroPointMode = 0;

	// 大気密度設定時の温度
	public double temperatureFactor = 0.0;
	public double originalTemperatureFactor = 0.0;
	public double pressureFactor = 0.0;  //大気密度設定時の高度

	public double originalPressureFactor = 0.0;
	public double altitudeFactor = 0.0;

	public double originalAltitudeFactor = 0.0;

	//マッハ数補正済

	public boolean unitConvertActive = false;

	// 記憶した値(chart用）
	public double scopeMagnification = 0.0;
	public double slopeRun = 0.0;
	public double firstImpactVertical = 0.0;
	public double verticalCorrection = 0.0;

	//射角補正

	public double horizontalCorrection = 0.0;

	public double firstFitRange = 0.0;  //照準補正角

	// aiming point
	public double firstFitValue = 0.0;
	public double secondFitValue = 0.0;
	public double pointBlankRange = 0.0;

	// ワインドドリフトとワインド射角
	public double pointBlankWidth = 0.0;
	public double windAngle = 0.0;

	//ティルトアングル

	public double lineAngle = 0.0;

	public double zeroDistance = 0.0;

	//ジャイロドリフト率Se

	public double maxPointBlankRange = 0.0;

	//幾何学的安定度a

	public double seaLevelTemperature = 0.0;

	//ジャイロ安定度sg

	public double seaLevelPressure = 0.0;

	public double twistRate = 0.0;

	// ticks毎の１インチ当たりの回転数
	public double groupSize = 0.0;

	//弾頭長さ

	public double bulletLength = 0.0;

	//弾頭径

	public double bulletDiameter = 0.0;

	public double referenceDiameter = 0.0;

	//ボートテール長さ

	public double caliber = 0.0;

	//弾頭底面積

	public double headWind = 0.0;

	public double verticalWind = 0.0;

	//形状係数

	public double azimuth = 0.0;

	//弾道係数

	public double ballisticCoefficient = 0.0;

	//弾道係数変更

	public double targetWidth = 0.0;

	public int tickCount = 0;
	public double aimPointHeight = 0.0;  //散弾重量(gram)

	public double inputMuzzleVelocity = 0.0;
	public double aimPointWidth = 0.0;
	public double shotAngle = 0.0;

	public double verticalClickValue = 0.0;
	/**
	 * This field and the rest down to zeroHeight have no initializer, but Java still starts them
	 * at 0.0. A new record therefore begins with every double at 0.0, whether or not the
	 * declaration says so.
	 */
	public double apexHeight;
	public double apexRange;
	public double bulletShapeValue;
	public double cartridgeDiameter;
	public double cartridgeLength;
	public double cartridgeVelocity;
	public double cartridgeWeight;
	public double computedPointBlankRange;
	public double currentSeaLevelPressure;
	public double currentSeaLevelTemperature;
	public double dragModelValue;
	public double dynamicSpeed;
	public double dynamicVelocity;
	public double finalValue;
	public double firstPointX;
	public double firstPointY;
	public double fitBc;
	public double fitDelta;
	public double fitLower;
	public double fitUpper;
	public double grouping;
	public double groupingClick;
	public double groupingRange;
	public double horizontalAimOffset;
	public double inputZeroRange;
	public double killEnergy;
	public double lengthValue;
	public double locationAltitude;
	public double locationDate;
	public double longitude;
	public double mdsrNear;
	public double mpbrHeight;
	public double nearDistance;
	public double nearOffset;
	public double nearPointBlankRange;
	public double offsetHorizontal;
	public double offsetHorizontal2;
	public double offsetX;
	public double offsetY;
	public double originalCantAngle;
	public double originalVelocity;
	public double powderMax;
	public double powderMaxVelocity;
	public double powderMin;
	public double powderMinVelocity;
	public double powderVelocity;
	public double powderWeight;
	public double rangeLimit;
	public double rangeStep;
	public double reportedBc;
	public double resultValue;
	public double reticleHeight;
	public double reticleScale;
	public double reticleSource;
	public double reticleWidth;
	public double secondPointX;
	public double secondPointY;
	public double secondStationHumidity;
	public double slopeRise;
	public double stationHumidity;
	public double targetTransparency;
	public double targetX;
	public double targetY;
	public double trajectoryRise;
	public double verticalAimOffset;
	public double verticalTiltAngle;
	public double zeroCrossing;
	public double zeroHeight;


	// 初期化
	public CalcResult(boolean reset)
	{
		// 抵抗係数のコピー
		System.arraycopy(DKS2000.defaultDragTable, 0, dragCoefficients, 0, 102);
		// マッハ数のコピー
		System.arraycopy(DKS2000.defaultMachTable, 0, machNumbers, 0, 102);

	}



	/**
	 * Makes this record a full copy of record. A field added to the class
	 * must also be added here, or it keeps its old value after a copy. A null record throws
	 * NullPointerException at the first read, before any field changes. Passing this record itself
	 * leaves every value as it was.
	 */
	public final void copyFrom(CalcResult record)
	{
		// Scalars are copied one assignment at a time, in declaration order, with no conversion or
		// check. NaN and infinite values pass through unchanged.
		targetSize = record.targetSize;
		muzzleVelocity = record.muzzleVelocity;
		errorValue = record.errorValue;
		zeroRange = record.zeroRange;
		clickAngle = record.clickAngle;
		verticalOffset = record.verticalOffset;
		xValue = record.xValue;
		yValue = record.yValue;
		zValue = record.zValue;
		status = record.status;
		horizontalOffset = record.horizontalOffset;
		altitude = record.altitude;
		bc = record.bc;
		reticleUnitAngle = record.reticleUnitAngle;
		inputBc = record.inputBc;
		pressure = record.pressure;
		temperature = record.temperature;
		horizontalClickValue = record.horizontalClickValue;
		humidity = record.humidity;
		cantAngle = record.cantAngle;
		dragModel = record.dragModel;
		// The click counts are ints, so unlike the doubles around them they hold only whole values
		// and copy exactly.
		verticalClicks = record.verticalClicks;
		horizontalClicks = record.horizontalClicks;
		windSpeed = record.windSpeed;
		crossWind = record.crossWind;
		maxMagnification = record.maxMagnification;
		magnification = record.magnification;
		scopeHeight = record.scopeHeight;
		slopeAngle = record.slopeAngle;
		wind = record.wind;
		// Each original-prefixed field is copied as a value of its own next to its unprefixed
		// partner. copyFrom never derives one from the other, so the caller must keep any relation
		// between them.
		originalBc = record.originalBc;
		secondImpactRange = record.secondImpactRange;
		pbrWidth = record.pbrWidth;
		maxRange = record.maxRange;
		firstImpactRange = record.firstImpactRange;
		secondImpactVertical = record.secondImpactVertical;
		secondFitRange = record.secondFitRange;
		lastParsed = record.lastParsed;
		bulletWeight = record.bulletWeight;
		fov = record.fov;
		zoom = record.zoom;
		originalTemperature = record.originalTemperature;
		originalPressure = record.originalPressure;
		originalHumidity = record.originalHumidity;
		sightHeight = record.sightHeight;
		originalAltitude = record.originalAltitude;
		originalDragModel = record.originalDragModel;
		inputDragModel = record.inputDragModel;
		windDirection = record.windDirection;
		reticleFov = record.reticleFov;
		reticleFovDistance = record.reticleFovDistance;
		latitude = record.latitude;
		targetHeight = record.targetHeight;
		originalMuzzleVelocity = record.originalMuzzleVelocity;
		opacity = record.opacity;
		cantOffset = record.cantOffset;
		fovWidth = record.fovWidth;
		fovDistance = record.fovDistance;
		minMagnification = record.minMagnification;
		aimAngle = record.aimAngle;
		effectiveBc = record.effectiveBc;
		referenceVelocity = record.referenceVelocity;

		// Copies the contents into this record's existing array rather than taking record's
		// reference, so the two records stay independent. For example, after a.copyFrom(b),
		// setting b.dragCoefficients[0] = 1.0 leaves a.dragCoefficients[0] at its copied value.
		// Both arrays must hold at least 102 entries. Because the array fields are public and can
		// be reassigned, a shorter array throws IndexOutOfBoundsException here and a null one
		// throws NullPointerException.
		System.arraycopy(record.dragCoefficients, 0, dragCoefficients, 0, 102);
		System.arraycopy(record.machNumbers, 0, machNumbers, 0, 102);

		// These assignments run only if both table copies succeeded. If record.machNumbers held
		// only 50 entries, the scalars above and the drag table would already be updated. This
		// field and every one after it would keep their old values, leaving this record a mix of
		// two records.
		referenceWeight = record.referenceWeight;
		tickAngle = record.tickAngle;
		targetDistance = record.targetDistance;
		originalWind = record.originalWind;
		zeroPointMode = record.zeroPointMode;
		temperatureFactor = record.temperatureFactor;
		originalTemperatureFactor = record.originalTemperatureFactor;
		pressureFactor = record.pressureFactor;
		originalPressureFactor = record.originalPressureFactor;
		altitudeFactor = record.altitudeFactor;
		originalAltitudeFactor = record.originalAltitudeFactor;
		unitConvertActive = record.unitConvertActive;
		scopeMagnification = record.scopeMagnification;
		slopeRun = record.slopeRun;
		firstImpactVertical = record.firstImpactVertical;
		verticalCorrection = record.verticalCorrection;
		horizontalCorrection = record.horizontalCorrection;
		firstFitRange = record.firstFitRange;
		firstFitValue = record.firstFitValue;
		secondFitValue = record.secondFitValue;
		pointBlankRange = record.pointBlankRange;
		pointBlankWidth = record.pointBlankWidth;
		windAngle = record.windAngle;
		lineAngle = record.lineAngle;
		zeroDistance = record.zeroDistance;
		maxPointBlankRange = record.maxPointBlankRange;
		seaLevelTemperature = record.seaLevelTemperature;
		seaLevelPressure = record.seaLevelPressure;
		twistRate = record.twistRate;
		groupSize = record.groupSize;
		bulletLength = record.bulletLength;
		bulletDiameter = record.bulletDiameter;
		referenceDiameter = record.referenceDiameter;
		caliber = record.caliber;
		headWind = record.headWind;
		verticalWind = record.verticalWind;
		azimuth = record.azimuth;
		ballisticCoefficient = record.ballisticCoefficient;
		targetWidth = record.targetWidth;
		tickCount = record.tickCount;
		aimPointHeight = record.aimPointHeight;
		inputMuzzleVelocity = record.inputMuzzleVelocity;
		aimPointWidth = record.aimPointWidth;
		shotAngle = record.shotAngle;
		verticalClickValue = record.verticalClickValue;
		// The fields declared without an initializer are copied the same way as the rest, so each
		// one takes record's value whatever it held before.
		apexHeight = record.apexHeight;
		apexRange = record.apexRange;
		bulletShapeValue = record.bulletShapeValue;
		cartridgeDiameter = record.cartridgeDiameter;
		cartridgeLength = record.cartridgeLength;
		cartridgeVelocity = record.cartridgeVelocity;
		cartridgeWeight = record.cartridgeWeight;
		computedPointBlankRange = record.computedPointBlankRange;
		currentSeaLevelPressure = record.currentSeaLevelPressure;
		currentSeaLevelTemperature = record.currentSeaLevelTemperature;
		dragModelValue = record.dragModelValue;
		dynamicSpeed = record.dynamicSpeed;
		dynamicVelocity = record.dynamicVelocity;
		finalValue = record.finalValue;
		firstPointX = record.firstPointX;
		firstPointY = record.firstPointY;
		fitBc = record.fitBc;
		fitDelta = record.fitDelta;
		fitLower = record.fitLower;
		fitUpper = record.fitUpper;
		grouping = record.grouping;
		groupingClick = record.groupingClick;
		groupingRange = record.groupingRange;
		horizontalAimOffset = record.horizontalAimOffset;
		inputZeroRange = record.inputZeroRange;
		killEnergy = record.killEnergy;
		lengthValue = record.lengthValue;
		locationAltitude = record.locationAltitude;
		locationDate = record.locationDate;
		longitude = record.longitude;
		mdsrNear = record.mdsrNear;
		mpbrHeight = record.mpbrHeight;
		nearDistance = record.nearDistance;
		nearOffset = record.nearOffset;
		nearPointBlankRange = record.nearPointBlankRange;
		offsetHorizontal = record.offsetHorizontal;
		offsetHorizontal2 = record.offsetHorizontal2;
		offsetX = record.offsetX;
		offsetY = record.offsetY;
		originalCantAngle = record.originalCantAngle;
		originalVelocity = record.originalVelocity;
		powderMax = record.powderMax;
		powderMaxVelocity = record.powderMaxVelocity;
		powderMin = record.powderMin;
		powderMinVelocity = record.powderMinVelocity;
		powderVelocity = record.powderVelocity;
		powderWeight = record.powderWeight;
		rangeLimit = record.rangeLimit;
		rangeStep = record.rangeStep;
		reportedBc = record.reportedBc;
		resultValue = record.resultValue;
		reticleHeight = record.reticleHeight;
		reticleScale = record.reticleScale;
		reticleSource = record.reticleSource;
		reticleWidth = record.reticleWidth;
		secondPointX = record.secondPointX;
		secondPointY = record.secondPointY;
		secondStationHumidity = record.secondStationHumidity;
		slopeRise = record.slopeRise;
		stationHumidity = record.stationHumidity;
		targetTransparency = record.targetTransparency;
		targetX = record.targetX;
		targetY = record.targetY;
		trajectoryRise = record.trajectoryRise;
		verticalAimOffset = record.verticalAimOffset;
		verticalTiltAngle = record.verticalTiltAngle;
		zeroCrossing = record.zeroCrossing;
		// Once this final assignment runs, every declared field matches record, including the
		// contents of both tables.
		zeroHeight = record.zeroHeight;
	}

}
