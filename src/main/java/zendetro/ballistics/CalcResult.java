package zendetro.ballistics;

/*
 * 計算結果データ。
 * シミュレーションの過程を逐次格納しておく。
 */
public final class CalcResult
{
	//位置
	public double positionX = 0.0;
	/**
	 * Every scalar field starts at zero or false. Only the two tables are filled when an instance
	 * is constructed.
	 */
	public double positionY = 0.0;
	public double positionZ = 0.0;

	//速度
	public double velocityX = 0.0;
	public double velocityY = 0.0;
	public double velocityZ = 0.0;

	//風速
	public double windX = 0.0;
	public double windY = 0.0;
	public double windZ = 0.0;

	//回転数

	public double spinRate = 0.0;

	//飛翔時間

	public double time = 0.0;

	//高度

	public double altitude = 0.0;

	//射距離

	public double range = 0.0;

	//落差

	public double drop = 0.0;

	//偏流

	public double drift = 0.0;

	public double pressure = 0.0;  //気圧
	public double temperature = 0.0;  //温度
	/**
	 * Private with no accessor in this class, so it moves between records only through copyFrom.
	 */
	private double density = 0.0;  //空気密度
	public double humidity = 0.0;  //湿度
	public double speed = 0.0;  //音速
	public int intMode = 0;  //内部弾道モード

	// 計算用フラグ
	public int flagU = 0;
	public int flagV = 0;

	public double windSpeed = 0.0;  //風速
	public double crossWind = 0.0;

	// 仰角または射角の有効値(degree)
	public double elevation = 0.0;

	public double zeroAngle = 0.0;  //零点射角

	// 数式計算用
	public double angleA = 0.0;
	public double angleB = 0.0;
	public double coefficientC = 0.0;
	public double dragCoef = 0.0;
	public double energy = 0.0;
	public double force = 0.0;
	public double gravityTerm = 0.0;
	public double heightTerm = 0.0;

	//慣性モーメント

	public double inertia = 0.0;

	//速度変動

	public double jitter = 0.0;

	//運動エネルギー

	public double kineticEnergy = 0.0;

	//揚力係数

	public double liftCoef = 0.0;

	//弾頭重量

	public double massValue = 0.0;

	// 数式計算用
	public double normalTerm = 0.0;
	public double offsetValue = 0.0;

	//火薬ブロック温度[C]

	public double powderTemp = 0.0;

	public double qualityValue = 0.0;

	//距離

	public double radius = 0.0;

	public double sightHeight = 0.0;

	//温度補正率

	public double tempFactor = 0.0;

	public int unitIndex = 0;

	//画面向き

	public int viewIndex = 0;

	public double weightValue = 0.0;

	// 数式計算用
	public double xFactor = 0.0;
	public double yFactor = 0.0;
	public double zFactor = 0.0;
	public double extraAa = 0.0;
	public double extraAb = 0.0;
	public double extraAc = 0.0;
	public double extraAd = 0.0;
	public double extraAe = 0.0;
	public double extraAf = 0.0;
	public double extraAg = 0.0;
	public double extraAh = 0.0;
	public double extraAi = 0.0;
	public double extraAj = 0.0;

	//抵抗係数

	public double[] dragTable = new double[102];

	//マッハ数

	public double[] machTable = new double[102];

	// 終端ジャイロドリフト
	public double spinDrift = 0.0;

	public double windage = 0.0;
	public double coriolis = 0.0;
	public double pressureSet = 0.0;
	public int sampleCount = 0;

	// 大気密度設定時の温度
	public double tempSet = 0.0;
	public double tempOffset = 0.0;
	public double altSet = 0.0;  //大気密度設定時の高度

	public double altOffset = 0.0;
	public double densityOffset = 0.0;

	public double velocityOffset = 0.0;

	//マッハ数補正済

	public boolean ready = false;

	// 記憶した値(chart用）
	private double lastRange = 0.0;
	/**
	 * Like lastRange and density, these are private here and change only when copyFrom brings them
	 * over from another record.
	 */
	private double lastTime = 0.0;
	private double lastDrop = 0.0;
	private double lastDrift = 0.0;

	//射角補正

	public double sightOffset = 0.0;

	public double sightAngle = 0.0;  //照準補正角

	// aiming point
	public double aimX = 0.0;
	public double aimY = 0.0;
	public double aimZ = 0.0;

	// ワインドドリフトとワインド射角
	public double windDrift = 0.0;
	public double windAngle = 0.0;

	//ティルトアングル

	public double tiltAngle = 0.0;

	public double spinAngle = 0.0;

	//ジャイロドリフト率Se

	public double spinFactor = 0.0;

	//幾何学的安定度a

	public double stabilityA = 0.0;

	//ジャイロ安定度sg

	public double stabilityB = 0.0;

	public double twistRate = 0.0;

	// ticks毎の１インチ当たりの回転数
	public double twistFactor = 0.0;

	//弾頭長さ

	public double bulletLength = 0.0;

	//弾頭径

	public double bulletDiameter = 0.0;

	public double noseLength = 0.0;

	//ボートテール長さ

	public double boatTail = 0.0;

	//弾頭底面積

	public double baseArea = 0.0;

	public double sectionalDensity = 0.0;

	//形状係数

	public double formFactor = 0.0;

	//弾道係数

	public double ballisticCoef = 0.0;

	//弾道係数変更

	public double bcScale = 0.0;

	public int shotIndex = 0;
	public double shotWeight = 0.0;  //散弾重量(gram)

	/**
	 * Private, and like density it changes only through copyFrom.
	 */
	private double shotNote = 0.0;
	public double shotLength = 0.0;
	public double shotAngle = 0.0;

	public double shotEnergy = 0.0;

	// 初期化
	public CalcResult(boolean reset)
	{
		// 抵抗係数のコピー
		System.arraycopy(DKS2000.defaultDragTable, 0, dragTable, 0, 102);
		// マッハ数のコピー
		System.arraycopy(DKS2000.defaultMachTable, 0, machTable, 0, 102);

	}



	/**
	 * Makes this record a full copy of record, private fields included. A field added to the class
	 * must also be added here, or it keeps its old value after a copy. A null record throws
	 * NullPointerException at the first read, before any field changes. Passing this record itself
	 * leaves every value as it was.
	 */
	public final void copyFrom(CalcResult record)
	{
		positionX = record.positionX;
		positionY = record.positionY;
		positionZ = record.positionZ;
		velocityX = record.velocityX;
		velocityY = record.velocityY;
		velocityZ = record.velocityZ;
		windX = record.windX;
		windY = record.windY;
		windZ = record.windZ;
		spinRate = record.spinRate;
		time = record.time;
		altitude = record.altitude;
		range = record.range;
		drop = record.drop;
		drift = record.drift;
		pressure = record.pressure;
		temperature = record.temperature;
		density = record.density;
		humidity = record.humidity;
		speed = record.speed;
		intMode = record.intMode;
		flagU = record.flagU;
		flagV = record.flagV;
		windSpeed = record.windSpeed;
		crossWind = record.crossWind;
		elevation = record.elevation;
		zeroAngle = record.zeroAngle;
		angleA = record.angleA;
		angleB = record.angleB;
		coefficientC = record.coefficientC;
		dragCoef = record.dragCoef;
		energy = record.energy;
		force = record.force;
		gravityTerm = record.gravityTerm;
		heightTerm = record.heightTerm;
		inertia = record.inertia;
		jitter = record.jitter;
		kineticEnergy = record.kineticEnergy;
		liftCoef = record.liftCoef;
		massValue = record.massValue;
		normalTerm = record.normalTerm;
		offsetValue = record.offsetValue;
		powderTemp = record.powderTemp;
		qualityValue = record.qualityValue;
		radius = record.radius;
		sightHeight = record.sightHeight;
		tempFactor = record.tempFactor;
		unitIndex = record.unitIndex;
		viewIndex = record.viewIndex;
		weightValue = record.weightValue;
		xFactor = record.xFactor;
		yFactor = record.yFactor;
		zFactor = record.zFactor;
		extraAa = record.extraAa;
		extraAb = record.extraAb;
		extraAc = record.extraAc;
		extraAd = record.extraAd;
		extraAe = record.extraAe;
		extraAf = record.extraAf;
		extraAg = record.extraAg;
		extraAh = record.extraAh;
		extraAi = record.extraAi;
		extraAj = record.extraAj;

		// The values go into this record's own arrays instead of sharing record's arrays, so later
		// edits to one record's tables never reach the other. The length 102 must match both
		// arrays and the copies in the constructor; a shorter array makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(record.dragTable, 0, dragTable, 0, 102);
		System.arraycopy(record.machTable, 0, machTable, 0, 102);

		spinDrift = record.spinDrift;
		windage = record.windage;
		coriolis = record.coriolis;
		pressureSet = record.pressureSet;
		sampleCount = record.sampleCount;
		tempSet = record.tempSet;
		tempOffset = record.tempOffset;
		altSet = record.altSet;
		altOffset = record.altOffset;
		densityOffset = record.densityOffset;
		velocityOffset = record.velocityOffset;
		ready = record.ready;
		lastRange = record.lastRange;
		lastTime = record.lastTime;
		lastDrop = record.lastDrop;
		lastDrift = record.lastDrift;
		sightOffset = record.sightOffset;
		sightAngle = record.sightAngle;
		aimX = record.aimX;
		aimY = record.aimY;
		aimZ = record.aimZ;
		windDrift = record.windDrift;
		windAngle = record.windAngle;
		tiltAngle = record.tiltAngle;
		spinAngle = record.spinAngle;
		spinFactor = record.spinFactor;
		stabilityA = record.stabilityA;
		stabilityB = record.stabilityB;
		twistRate = record.twistRate;
		twistFactor = record.twistFactor;
		bulletLength = record.bulletLength;
		bulletDiameter = record.bulletDiameter;
		noseLength = record.noseLength;
		boatTail = record.boatTail;
		baseArea = record.baseArea;
		sectionalDensity = record.sectionalDensity;
		formFactor = record.formFactor;
		ballisticCoef = record.ballisticCoef;
		bcScale = record.bcScale;
		shotIndex = record.shotIndex;
		shotWeight = record.shotWeight;
		shotNote = record.shotNote;
		shotLength = record.shotLength;
		shotAngle = record.shotAngle;
		shotEnergy = record.shotEnergy;
	}

}
