/*
 * Turns one ballistic calculation into display text: a multi-line summary of inputs and derived
 * values, a tab-separated header of table columns, and one data row per distance. Each displayed
 * value goes through UnitConverter.toBaseUnits with a unit name from CalcSettings before it is
 * formatted. Summary fields are padded to 22 characters so the tab-separated cells line up. The
 * code here reads the CalcResult and CalcSettings given to the constructor and never assigns to
 * them. buildRow asks a BallisticSolver for per-distance values, and buildTableRow emits headers
 * in the same eleven-column order that buildRow fills.
 */
package zendetro.ballistics;

import java.util.Calendar;

public final class BallisticsReport {
    /**
     * Appends pattern to the current time as rendered by Date.toString, then runs the joined text
     * through String.format with no arguments, so pattern may only hold specifiers that need none,
     * such as %% or %n.
     */
    public static String formatWithTimestamp(String pattern) {
        Calendar _now = Calendar.getInstance();
        return String.format(_now.getTime() + pattern);
    }

    /**
     * Joins the trimmed head and tail into a cell exactly 20 characters wide, padding shorter text
     * with spaces; text longer than 20 is returned whole. The loop runs once (sz goes 20 to -20)
     * and adds 40 spaces, which always covers the gap; e.g. " ab" and "c " give "abc" followed by
     * 17 spaces.
     */
    public static String padColumn(String head, String tail, int i) {
        String trimmed = head.trim() + tail.trim();
        if (trimmed.length() > 20) {
            return trimmed;
        }
        String pad = "";
        for (int sz = 20; sz > 0; sz -= 40) {
            pad += "                                        ";
        }
        return (trimmed + pad).substring(0, 20);
    }
	private final UnitConverter unitConverter;
	private final BallisticSolver calculator;
	/**
	 * Calculated values shown in every report; buildRow may swap in BallisticSolver.defaultState
	 * locally, but this field itself never changes.
	 */
	private final CalcResult state;
	/**
	 * Unit names and display switches; every unit conversion in buildRow reads this object, even
	 * when a metre row swaps in other settings for the solver calls.
	 */
	private final CalcSettings settings;

	/**
	 * Keeps references to the given objects, so later changes to them appear in the next report
	 * built.
	 */
	public BallisticsReport(CalcResult state, CalcSettings settings, BallisticSolver calculator) {
		this.state = state;
		this.settings = settings;
		this.calculator = calculator;
		this.unitConverter = new UnitConverter();
	}

    public final String formatValue(String fs, double value, String unit) {
        String s;
        if (fs.contains("d")) {
            s = String.format(fs, Math.round(UnitConverter.toBaseUnits(value, unit)), unit);
        } else {
            s = String.format(fs, UnitConverter.toBaseUnits(value, unit), unit);
        }
        // 半角スペースで右辺を埋める
        while (s.length() < 22) {
            s += " ";
        }
        // Results already 22 characters or longer come back unpadded; length counts each
        // full-width character as one.
        return s;
    }

    /**
     * Builds "min～max unit" with both ends converted by the same unit. Each format string gets
     * only one argument, so the unit is appended raw afterwards. The d rule and the 22-character
     * padding match formatValue; e.g. converted ends 12.4 and 287.6 with "%.0f" give "12～288"
     * followed by the unit.
     */
    public final String formatRange(String fsMin, double min, String fsMax, double max, String unit) {
        String s;
        if (fsMin.contains("d")) {
            s = String.format(fsMin, Math.round(UnitConverter.toBaseUnits(min, unit)));
        } else {
            s = String.format(fsMin, UnitConverter.toBaseUnits(min, unit));
        }
        // Full-width wave dash (U+FF5E) separates the two ends.
        s += "\uff5e";
        if (fsMax.contains("d")) {
            s += String.format(fsMax, Math.round(UnitConverter.toBaseUnits(max, unit)));
        } else {
            s += String.format(fsMax, UnitConverter.toBaseUnits(max, unit));
        }
        s += unit;
        while (s.length() < 22) {
            s += " ";
        }
        return s;
    }

    /**
     * Returns 1 when settings.optionFlag is set, otherwise 0.
     */
    public final int flagValue() {
        if (settings.optionFlag) {
            return 1;
        } else {
            return 0;
        }
    }

	/**
	 * Appends labelled fields in a fixed order: velocity and zero range, scope height, bullet and
	 * BC data, weather, wind and offsets, then optional reference-bullet and scope sections. Each
	 * new line starts with \n and each field within a line with \t. mode 2 adds the MDSR/MPBR
	 * field (when calcMode is also 2) and the scope section; mode 1 adds an empty line when no
	 * reference bullet is shown.
	 */
	public final String buildReport(int mode) {
        String s = "";
        // True only when changed conditions are enabled in calcMode 0. It switches labels to the
        // 今の/元の pairs and uses the change unit names. It also moves the aim angle from the end of
        // the report to just after scope height.
        boolean useViewParam = (settings.calcConditionChange && settings.calcMode == 0);
        // calcMode 1 reads the fit unit names for velocity and zero range; other modes read the
        // regular or powder-change units.
        if ( settings.calcMode == 1 ) {
            // 入力された弾速の表示
            s += this.formatValue("初速　%4d%-6s", (double) state.muzzleVelocity, settings.fitInitialVelocityUnit);
            
            // ゼロ調整距離の表示
            s += this.formatValue("\tゼロ距離　%4d%-6s", (double) state.zeroRange, settings.fitZeroDistanceUnit);
        } else {
            // 弾速情報の表示
            if (useViewParam) {
                s += this.formatValue("今の初速　%4d%-6s", (double) state.muzzleVelocity, settings.powderChangeVelocityUnit);
            } else {
                s += this.formatValue("初速　%4d%-6s", (double) state.muzzleVelocity, settings.initialVelocityUnit);
            }

            // ゼロ調整距離の表示
            s += this.formatValue("\tゼロ距離　%4d%-6s", (double) state.zeroRange, settings.zeroDistanceUnit);
        }

        // 入力された高さの表示
        s += this.formatValue("\tスコープの高さ　%5.2f%-6s", (double) state.sightHeight, this.settings.scopeHeightUnit);

        // 照準角度の表示
        if ( useViewParam == true )
        {
	    	// The stored aim angle is negated for display and printed twice, once with unit name
	    	// MOA and once in parentheses with MIL, leaving each figure to toBaseUnits.
	    	double calibration = state.aimAngle * -1.0;
            s += this.formatValue("\t照準角度　%.3f%s", calibration, "MOA");
            s += this.formatValue("(%.3f%s)", calibration, "MIL");
        }

        // MDSR / MPBR の表示
        if ( mode== 2 && this.settings.calcMode== 2 )
        {
        	// Raw values are compared. When sight height exceeds half the PBR width a near-to-far
        	// range is shown; e.g. height 5 and width 8 give 5 > 4, so MDSR, while height 3 shows
        	// MPBR alone.
        	if ( state.sightHeight > (state.pbrWidth / 2.0) )
        	{
	            s += this.formatRange("\tMDSR　%.0f", (double) state.nearPointBlankRange, "%.0f", (double) state.pointBlankRange, settings.outputXUnit);
        	}
        	else
        	{
	            s += this.formatValue("\tMPBR　%4d%-6s", (double) state.pointBlankRange, settings.outputXUnit);
        	}
        }

        // 弾頭重量の表示
        if ( this.settings.bulletWeightUnit.equalsIgnoreCase("grain") )
        {
            // Grain weights (matched ignoring case) get one decimal, other units three.
            s += this.formatValue("\n弾頭重量　%4.1f%-6s", (double)  state.bulletWeight, this.settings.bulletWeightUnit);
        }
        else
        {
            s += this.formatValue("\n弾頭重量　%4.3f%-6s", (double)  state.bulletWeight, this.settings.bulletWeightUnit);
        }

        // 弾頭径の表示
        if ( this.settings.bulletDiameterUnit.equalsIgnoreCase("inch") )
        {
            // Inch diameters get three decimals, other units two.
            s += this.formatValue("\t弾頭径　%6.3f%-6s", (double)  state.bulletDiameter, this.settings.bulletDiameterUnit);
        }
        else
        {
            s += this.formatValue("\t弾頭径　%6.2f%-6s", (double)  state.bulletDiameter, this.settings.bulletDiameterUnit);
        }

        // SD値の表示
        s += this.formatValue("\tSD値　%6.3f%-6s", BallisticSolver.spinRateFactor(state.bulletWeight, state.bulletDiameter), "　");

        // 入力ＢＣ値の表示
        String strFormat = "%6.3f";
        // Both BC formats switch to %6E when inputBc exceeds 9999, even in modes where the value
        // shown is ballisticCoefficient; e.g. 12000.0 prints as 1.200000E+04.
        if (state.inputBc > 9999.0) {
            strFormat = "%6E";
        }
        String strFormat2 = "%6.3f";
        if (state.inputBc > 9999.0) {
            strFormat2 = "%6E";
        }
        if ( this.settings.calcMode == 1 )
        {
            s += this.formatValue("\t入力BC値　" + strFormat + "(%-2s)", (double)  state.inputBc, this.settings.fitBcUnit);
            s += this.formatValue("\t実効BC値　" + strFormat2 + "(%-2s)", (double)  state.effectiveBc, this.settings.fitBcUnit);
        }
        else
        { 
            // Changed conditions show ballisticCoefficient with the change BC unit, while the fit
            // mode above shows inputBc.
            if ( useViewParam ) {
                s += this.formatValue("\t今の入力BC値　" + strFormat + "(%-2s)", (double) state.ballisticCoefficient, this.settings.changeBCUnit);
                s += this.formatValue("\t実効BC値　" + strFormat2 + "(%-2s)", (double) state.effectiveBc, this.settings.changeBCUnit);
            } else {
                s += this.formatValue("\t入力BC値　" + strFormat + "(%-2s)", (double) state.ballisticCoefficient, this.settings.bcUnit);
                s += this.formatValue("\t実効BC値　" + strFormat2 + "(%-2s)", (double) state.effectiveBc, this.settings.bcUnit);
            }
        }

		// CANT角の見出し
		String ea= "CANT角";
		// The @zero suffix marks the cant label on the original-conditions line and on the
		// single-condition line; the current cant label in the changed branch is fixed.
		if ( this.settings.isCantZero== true ){  ea+= "@zero"; }

        // 元の気象条件と今の気象条件の表示
        if ( useViewParam ) {
            // isSeaLevel picks the sea-level temperature and pressure fields with (0m) labels
            // instead of the site values. The current conditions use changeIsSeaLevel on their
            // own.
            if ( this.settings.isSeaLevel ) {
                s += this.formatValue("\n元の気温(0m)　%4.1f%-6s", (double)  state.seaLevelTemperature, this.settings.tempratureUnit);
                s += this.formatValue("\t元の気圧(0m)　%4.2f%-6s", (double)  state.seaLevelPressure, this.settings.barometricPressureUnit);
            } else {
                s += this.formatValue("\n元の気温　%4.1f%-6s", (double) state.originalTemperature, this.settings.tempratureUnit);
                s += this.formatValue("\t元の気圧　%4.2f%-6s", (double) state.originalPressure, this.settings.barometricPressureUnit);
            }
            s += this.formatValue("\t元の湿度　%4.1f%-6s", (double) state.originalHumidity, "%");
            s += this.formatValue("\t元の高度　%4.1f%-6s", (double) state.originalAltitude, this.settings.altitudeUnit);
            s += this.formatValue("\t元の" + ea + "　%4.1f%-6s", (double)  state.originalCantAngle, this.settings.cantAngleUnit);

            // 今の気象条件

            if ( this.settings.changeIsSeaLevel ){
                s += this.formatValue("\n今の気温(0m)　%4.1f%-6s", (double)  state.currentSeaLevelTemperature, this.settings.changeTemperatureUnit);
                s += this.formatValue("\t今の気圧(0m)　%4.2f%-6s", (double)  state.currentSeaLevelPressure, this.settings.changeBarometricPressureUnit);
            } else {
                s += this.formatValue("\n今の気温　%4.1f%-6s", (double)  state.temperature, this.settings.changeTemperatureUnit);
                s += this.formatValue("\t今の気圧　%4.2f%-6s", (double)  state.pressure, this.settings.changeBarometricPressureUnit);
            }
            s += this.formatValue("\t今の湿度　%4.1f%-6s", (double) state.humidity, "%");
            s += this.formatValue("\t今の高度　%4.1f%-6s", (double)  state.altitude, this.settings.changeAltitudeUnit);
            s += this.formatValue("\t今のCANT角　%4.1f%-6s", (double)  state.cantAngle, this.settings.changeCantAngleUnit);
        } else {
            // Without changed conditions one set of conditions is shown; cant angle here gets
            // three decimals against one in the changed branch.
            if ( this.settings.isSeaLevel ) {
                s += this.formatValue("\n気温(0m)　%4.1f%-6s", (double)  state.seaLevelTemperature, this.settings.tempratureUnit);
                s += this.formatValue("\t気圧(0m)　%4.2f%-6s", (double)  state.seaLevelPressure, this.settings.barometricPressureUnit);
            } else {
                s += this.formatValue("\n気温　%4.1f%-6s", (double) state.temperature, this.settings.tempratureUnit);
                s += this.formatValue("\t気圧　%4.2f%-6s", (double) state.pressure, this.settings.barometricPressureUnit);
            }
            s += this.formatValue("\t湿度　%4.1f%-6s", (double)  state.humidity, "%");
            s += this.formatValue("\t高度　%4.1f%-6s", (double)  state.altitude, this.settings.altitudeUnit);
            s += this.formatValue("\t" + ea + "　%4.3f%-6s", (double)  state.cantAngle, this.settings.cantAngleUnit);
        }

        // 入力された風向、風速の表示
        s += this.formatValue("\n風速　%4.1f%-6s", (double) state.windSpeed, this.settings.windSpeedUnit);
        s += this.formatValue("\t風向　%4.1f%-6s", (double) state.windAngle, this.settings.windAngleUnit);
        s += this.formatValue("\t上下角度　%4.3f%-6s", (double)  state.slopeAngle, settings.fireAngleUnit);
        s += this.formatValue("\t縦照準傾斜角　%4.3f%-6s", (double)  state.verticalTiltAngle, this.settings.reticleAngleUnit);

        // オフセット寸法の表示
        String ofs = "%.2f";
        // Offsets whose unit name contains mm get one decimal, others two; the chosen format is
        // spliced into the label before formatValue sees it.
        if ( this.settings.scopeHOffsetUnit.contains("mm") ){ ofs= "%.1f"; }
        s  += this.formatValue("\t横照準 Offset　" + ofs + "%-6s",
                (double) state.horizontalOffset, this.settings.scopeHOffsetUnit);

        // エネルギー・集弾等の表示
        s += this.formatValue("\nKill Energy　%4d%-6s",
                (double) state.killEnergy, this.settings.killingPowerUnit);
        s += this.formatValue("\tPBR幅　%4.1f%-6s", (double)  state.pbrWidth, settings.pbrWidthUnit);
        s += this.formatValue("\t集弾　%4.1f%-6s", (double)  state.groupSize, settings.outputAngleUnit);
        s += this.formatValue("\t動的速度　%4.1f%-6s", (double) state.dynamicVelocity, this.settings.targetMoveUnit);

        // オフセット寸法の表示
        ofs = "%.2f";
        if ( this.settings.scopeVOffsetUnit.contains("mm") ){ ofs= "%.1f"; }
        s  += this.formatValue("\t縦照準 Offset　" + ofs + "%-6s",
                (double) state.verticalOffset, this.settings.scopeVOffsetUnit);

        // 基準弾薬の情報の表示
        if (this.settings.isUseStandardBullet) {
            // With a reference bullet its velocity, weight and diameter form an extra line; weight
            // uses %4d, so it is rounded after conversion.
            s += this.formatValue("\n基準弾速度　%4d%-6s",
                    (double) state.referenceVelocity, this.settings.standardBulletVelocityUnit);
            s += this.formatValue("\t基準弾重量　%4d%-6s",
                    (double) state.referenceWeight, this.settings.standardBulletWeightUnit);
            s += this.formatValue("\t基準弾直径　%4.3f%-6s",
                    (double) state.referenceDiameter, this.settings.standardBulletDiameterUnit);
        } else if (mode == 1) {
            // mode 1 still adds a line break when no reference bullet is shown.
            s += "\n";
        }

        // スコープ情報の表示
        if (mode == 2) {
            // The scope section appears only in mode 2; magnification is passed with a full-width
            // space as its unit name.
            s += this.formatValue("\nスコープ最大倍率 %.1f%s", (double) state.maxMagnification, "　");

            if ( this.settings.isReticleImage )
            {
	            s += this.formatValue("\t照準図FOV　%.1f%s", (double) state.reticleFov, this.settings.reticleImageFovUnit);
	            s += this.formatValue("\t照準図FOV距離　%.1f%s", (double) state.reticleFovDistance, this.settings.reticleImageFovDistanceUnit);
	            // Math.atan returns radians, which formatValue converts to outputAngleUnit; e.g.
	            // FOV 4 at distance 100 gives atan(0.04) ≈ 0.03998.
	            s += this.formatValue("\t照準図FOV角度　%.1f%s", (double)Math.atan((state.reticleFov / state.reticleFovDistance)), this.settings.outputAngleUnit);
            }
            else {
	            s += this.formatValue("\t目盛り角度　%.3f%s", (double) state.tickAngle, this.settings.scaleAngleUnit);
	
	            // A positive reticleScaleDots setting is shown directly; otherwise the count is
	            // derived from reticle size and FOV angle.
	            if (this.settings.reticleScaleDots > 0)
	            {
	                s += this.formatValue("\t目盛り幅ドット数　%4d%s", (double) this.settings.reticleScaleDots, "　");
	            } else {
	                // 照準図ドット数とFOV角度から算出
	                double yPixles = (this.settings.reticleSize - 1) / 2;
	                // The value is tickAngle × 2·yPixles ÷ atan(FOV/distance); e.g. size 401 gives
	                // yPixles 200, tick 0.001 gives 0.4, and dividing by 0.03998 gives about 10.0
	                // before formatValue converts and rounds it.
	                double angle = (state.tickAngle * 2 * yPixles);
	                angle /= Math.atan((state.reticleFov / state.reticleFovDistance));
	                s += this.formatValue("\t目盛り幅ドット数　%4d%s", angle, "　");
	            }
	
	            s += this.formatValue("\t照準図ドット数　%4d%s", (double) this.settings.reticleSize, "　");
	
	            if (this.settings.reticleScaleDots > 0) {
		            // With a known dot count, FOV angle is tick angle × reticle size ÷ dots; e.g.
		            // 0.1 × 400 ÷ 20 = 2.0, then rounded by the %4d path.
		            double viewAngle = state.tickAngle * this.settings.reticleSize / this.settings.reticleScaleDots;
		            s += this.formatValue("\t照準図FOV角度　%4d%s", (double) viewAngle, this.settings.scaleAngleUnit);
	            } else {
		            s += this.formatValue("\t照準図FOV角度　%.1f%s", (double)Math.atan((state.reticleFov / state.reticleFovDistance)), this.settings.outputAngleUnit);
	            }
        	}
        }

        // 照準角度の表示
        if ( useViewParam== false )
        {
	    	// Without changed conditions the aim angle closes the report on its own line, in the
	    	// same MOA/MIL pair as the earlier branch.
	    	double calibration = state.aimAngle * -1.0;
            s += this.formatValue("\n照準角度　%.3f%s", calibration, "MOA");
            s += this.formatValue("(%.3f%s)", calibration, "MIL");
	    }

        return s;
	}

    // テーブルの表示項目キャプションを左から連結
	public final String buildTableRow()
	{
        // Each header carries the unit name from settings that buildRow uses to convert that
        // column.
        String distanceLabel = "距離(" + this.settings.outputXUnit + ")";
        String velocityLabel = "速度(" + this.settings.outputVelocityUnit + ")";
        String timeLabel = "経過時間(秒)";
        String xcl= "θ(" + this.settings.outputAngleUnit + ")";
        String heightLabel = " 縦照準(" + this.settings.outputYUnit + ")";
        String angleLabel = " 縦照準(" + this.settings.outputAngleUnit + ")";
        String dropLabel = "下降量(" + this.settings.outputYUnit + ")";
        String driftLabel = "Drift(" + this.settings.windageUnit + ")";
        String groupLabel = "集弾幅(" + this.settings.outputYUnit + ")";
        String energyLabel = "Energy(" + this.settings.killingPowerUnit + ")";
        String tkovLabel = "TKOV";
        String leadLabel = "見越し(" + this.settings.windageUnit + ")";

        // With a reference bullet the energy and TKOV columns hold ratios, so their headers carry
        // no unit.
        if( this.settings.isUseStandardBullet ) {
            energyLabel = "相対Energy";
            tkovLabel = "相対TKOV";
        }

        // Widths are minimums: String.format left-pads shorter labels but never cuts longer ones.
        // The eleven labels follow buildRow's column order.
        String DATA_COL_FORMAT = "%6s\t%6s\t%8s\t%8s\t%8s\t%8s\t%8s\t%8s\t%4s\t%4s\t%4s";

        // TableColを左から順番に整形
        return String.format(DATA_COL_FORMAT,
            distanceLabel,
            velocityLabel,
            timeLabel,
            heightLabel,
            angleLabel,
            dropLabel,
            driftLabel,
            groupLabel,
            leadLabel,
            energyLabel,
            tkovLabel);
    }
    
    // 引数なし版 
    
    public final String buildDefaultRow() 
    {
    	// A null solver makes buildRow return its fixed n.d. row, so this gives a row with no
    	// data.
    	return buildRow(false, false, 0, 0, null);
    }

    // 行表示
    public final String buildRow(boolean head, boolean isMeter, int digit, double distance, BallisticSolver ctrl) {
        // Values start at zero and come from one of three sources. head reads index 0 of
        // BallisticSolver's shared tables and ignores distance. isMeter false asks ctrl's At
        // methods, and isMeter true asks its AtDistance methods.
        double velocity = 0;
        double dist = 0;
        double yLength = 0;
        double theta = 0;
        double time = 0;
        double drift = 0;
        // Local copies let a metre row swap in the solver's default state and settings without
        // touching the fields. The swapped pair feeds weight, diameter, trajectoryHeight and
        // horizontalRange, while unit conversions below still read this.settings.
        CalcResult state= this.state;
        CalcSettings param= this.settings;

        if ( ctrl!= null ) {
	        if( head ) {
	            // テーブルの先頭の場合テーブルの始点を取得
	            dist = BallisticSolver.distanceTable[0];
	            velocity = BallisticSolver.velocityTable[0];
	            yLength = BallisticSolver.heightTable[0];
	            theta = BallisticSolver.angleTable[0];
	            time = BallisticSolver.timeTable[0];
	            drift = BallisticSolver.driftTable[0];
	        } else if (isMeter == false) {
	        	// ft テーブルの場合
	            dist = distance;
	
	            // 距離別の各値を取得
	            velocity = ctrl.velocityAt(dist);
	            yLength = ctrl.heightAt(dist);
	            theta = ctrl.angleAt(dist);
	            time = ctrl.timeAt(dist);
	            drift = ctrl.driftAt(dist);
	        } else {
	            // m テーブルの場合
	            dist = distance;
	
	            // 距離別の各値を取得
	            velocity = ctrl.velocityAtDistance(dist);
	            yLength = ctrl.heightAtDistance(dist);
	            theta = ctrl.angleAtDistance(dist);
	            time = ctrl.timeAtDistance(dist);
	            drift = ctrl.driftAtDistance(dist);
	
	            // 状態と設定を差し替え
	            state = BallisticSolver.defaultState;
	            param = BallisticSolver.defaultSettings;
	        }
        }
        // その他共通の変数を取得
        double weight = state.bulletWeight;
        double diameter = state.bulletDiameter;

        if ( ctrl== null )
        {
        	weight   = 0;
        	diameter = 1;
        }

        // A null solver returns the eleven-column n.d. row before any conversion or solver call.
        if (ctrl == null) {
            return "    n.d.  \t    n.d.  \t    n.d.  \t       n.d.  \t    n.d.  \t    n.d.  \t    n.d.  \t    n.d.  \t    n.d.  \t    n.d.  \t    n.d.";
        }

        // 各種基本項目の単位変換

        // 距離
        double cs_dist = UnitConverter.toBaseUnits(dist, settings.outputXUnit);
        // 弾速
        double cs_velocity = UnitConverter.toBaseUnits(velocity, settings.outputVelocityUnit);
        // 経過時間
        double cs_time = time;
        // θ（変換結果は使用しない）
        UnitConverter.toBaseUnits(theta, settings.outputAngleUnit);
        // y軸
        double cs_yLength = UnitConverter.toBaseUnits(yLength, settings.outputYUnit);
        // 距離と高さから求めた角度
        double cs_correctionLength =
            UnitConverter.toBaseUnits(BallisticSolver.safeArcTangent(dist, yLength), settings.outputAngleUnit);
        // 弾道軸高度
        double cs_yLength22= 0;
        // Gets aim angle, cant angle and sight height from the local state, plus that state
        // itself; the result fills the 下降量 column.
        cs_yLength22= ctrl.trajectoryHeight(dist, yLength, state.aimAngle, state.cantAngle, state.sightHeight, state);
		cs_yLength22 = UnitConverter.toBaseUnits(cs_yLength22, settings.outputYUnit);
        // drift
        double cs_drift = 0;
        // Click-type windage units are angular, so drift is first turned into the angle
        // atan(drift/dist) in radians; e.g. drift 0.5 at distance 100 gives about 0.005. At dist 0
        // the double division yields Infinity, or NaN when drift is also 0, rather than an
        // exception.
        if ( UnitConverter.isClickUnit( settings.windageUnit ) == true )
        {
            cs_drift = UnitConverter.toBaseUnits( Math.atan(drift / dist), settings.windageUnit);
        }
        else
        {
            cs_drift =  UnitConverter.toBaseUnits(drift, settings.windageUnit);
        }

        // yLength
        double cs_yLength2 = BallisticSolver.verticalOffset( dist, state.groupSize);
		// verticalOffset of distance and group size fills the 集弾幅 column once converted to the Y
		// unit.
		cs_yLength2 = UnitConverter.toBaseUnits(cs_yLength2, settings.outputYUnit);

        // pBR
        double cs_pBR = UnitConverter.toBaseUnits(
            ctrl.dynamicPressure( velocity, weight ), this.settings.killingPowerUnit);

        // spin drift
        double cs_spinDrift=  UnitConverter.toBaseUnits(
            BallisticSolver.spinDrift( velocity, weight, diameter ), "　");

        // cs_dist2
        double   cs_dist2;
        // The 見越し column uses horizontalRange with the local state and settings and follows the
        // same click-unit angle rule as drift.
        if ( UnitConverter.isClickUnit( settings.windageUnit ) == true )
        {
            cs_dist2 = UnitConverter.toBaseUnits(
                Math.atan( ctrl.horizontalRange( dist, drift, time,
                										state, param )/dist ), settings.windageUnit );
        }
        else
        {
            cs_dist2 = UnitConverter.toBaseUnits(
                ctrl.horizontalRange( dist, drift, time,
            									state, param ), settings.windageUnit);
        }

        // The last two columns are energy in killingPowerUnit and the spinDrift value. digit 1 and
        // 2 give one and two decimals for distance and velocity; any other value rounds distance,
        // velocity and energy to whole numbers.
        if ( this.settings.isUseStandardBullet == false )
        {
            switch (digit) {
                case 1:
                    // 文字フォーマット定義
                    String DATA_FORMAT = "%6.1f\t%6.1f\t%8.4f\t%12.2f\t%8.2f\t%8.2f\t%8.2f\t%8.2f\t%6.2f\t%4.1f\t%6.2f";

                    // 単位表示用の文字列を生成
                    return String.format(DATA_FORMAT,
                            cs_dist, cs_velocity, cs_time, cs_yLength, cs_correctionLength, cs_yLength22,
                            cs_drift, cs_yLength2, cs_dist2, cs_pBR, cs_spinDrift);

                case 2:
                    // 文字フォーマット定義
                    DATA_FORMAT = "%6.2f\t%6.2f\t%8.5f\t%12.3f\t%8.3f\t%8.3f\t%8.3f\t%8.3f\t%6.3f\t%4.2f\t%6.3f";

                    // 単位表示用の文字列を生成
                    return String.format(DATA_FORMAT,
                            cs_dist, cs_velocity, cs_time, cs_yLength, cs_correctionLength, cs_yLength22,
                            cs_drift, cs_yLength2, cs_dist2, cs_pBR, cs_spinDrift);

                // Math.round yields a long, which %d needs; a double passed to %d would throw
                // IllegalFormatConversionException.
                default:
                    // 文字フォーマット定義
                    DATA_FORMAT = "%6d\t%6d\t%8.3f\t%12.1f\t%8.1f\t%8.1f\t%8.1f\t%8.1f\t%6.1f\t%4d\t%6.1f";

                    // 単位表示用の文字列を生成
                    return String.format(DATA_FORMAT,
                            Math.round(cs_dist), Math.round(cs_velocity), cs_time, cs_yLength, cs_correctionLength, cs_yLength22,
                            cs_drift, cs_yLength2, cs_dist2, Math.round(cs_pBR), cs_spinDrift);
            }

        }
        else
        {
            // 基準弾に対する相対Energy
            double cs_pBR2 = UnitConverter.toBaseUnits(
                ctrl.dynamicPressure( velocity, weight)/
                	ctrl.dynamicPressure( this.state.referenceVelocity, this.state.referenceWeight), "　" );
            // 基準弾に対する相対TKOV
            double cs_spinDrift2 = UnitConverter.toBaseUnits(
                BallisticSolver.spinDrift( velocity, weight, diameter )/
                	BallisticSolver.spinDrift( this.state.referenceVelocity, this.state.referenceWeight, this.state.referenceDiameter ), "　");

            // Energy and TKOV are ratios of this row's value to the reference bullet's value from
            // this.state, so 1.0 means equal; e.g. 1500 against 1000 gives 1.5. These columns keep
            // decimals even in the default case.
            switch (digit) {
                case 1:
                    // 文字フォーマット定義
                    String DATA_FORMAT = "%6.1f\t%6.1f\t%8.4f\t%12.2f\t%8.2f\t%8.2f\t%8.2f\t%8.2f\t%6.2f\t%6.4f\t%6.4f";

                    // 単位表示用の文字列を生成
                    return String.format(DATA_FORMAT,
                            cs_dist, cs_velocity, cs_time, cs_yLength, cs_correctionLength, cs_yLength22,
                            cs_drift, cs_yLength2, cs_dist2, cs_pBR2, cs_spinDrift2);

                case 2:
                    // 文字フォーマット定義
                    DATA_FORMAT = "%6.2f\t%6.2f\t%8.5f\t%12.3f\t%8.3f\t%8.3f\t%8.3f\t%8.3f\t%6.3f\t%6.5f\t%6.5f";

                    // 単位表示用の文字列を生成
                    return String.format(DATA_FORMAT,
                            cs_dist, cs_velocity, cs_time, cs_yLength, cs_correctionLength, cs_yLength22,
                            cs_drift, cs_yLength2, cs_dist2, cs_pBR2, cs_spinDrift2);

                default:
                    // 文字フォーマット定義
                    DATA_FORMAT = "%6d\t%6d\t%8.3f\t%12.1f\t%8.1f\t%8.1f\t%8.1f\t%8.1f\t%6.1f\t%6.3f\t%6.3f";

                    // 単位表示用の文字列を生成
                    return String.format(DATA_FORMAT,
                            Math.round(cs_dist), Math.round(cs_velocity), cs_time, cs_yLength, cs_correctionLength, cs_yLength22,
                            cs_drift, cs_yLength2, cs_dist2, cs_pBR2, cs_spinDrift2);
                }
        }
    }
}
