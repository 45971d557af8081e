/*
 * Returns a Japanese help article for a numbered input item or option, and falls back to a pointer
 * to the bundled manual when the number has no entry. One static method holds everything: it sets
 * a default string, lets a switch replace it for known numbers, and returns the result. There is
 * no shared state, so calls may come in any order and from any thread.
 */
package zendetro.ballistics;

/**
 * ヘルプ記事
 *
 */
public final class HelpTexts {
	/**
	 * 項目の番号からヘルプ記事を得る。
	 *
	 * @param p	項目の番号
	 * @return ヘルプ記事（該当しない番号はマニュアルの案内）
	 */
	public static String get(int p)
	{
		// Any number not matched below keeps this text. That includes 0, negatives, values above
		// 92, and the gaps 19, 59 and 60. For example, get(19) and get(-1) both return this manual
		// pointer, never null.
		String s = "DKS2000.zipを解凍してできるフォルダーのmanualというフォルダーにあるindex.htmを読んでください。";
		
		// Each case ends in break. Without it, control would fall through and overwrite the string
		// with the next case's text. Java rejects duplicate case labels, so each number maps to
		// exactly one article.
		switch(p) {
		// Numbers 1 to 5 describe the basic firing inputs: muzzle velocity, zero distance,
		// temperature, altitude and scope height.
		case 1: s = "発射される弾丸の銃口での速度。"; break;
		case 2: s = "ゼロインした時の距離。"; break;
		case 3: s = "実射する環境での温度。各高度における標準温度にする場合は、標準値ボタンを押して下さい。"; break;
		case 4: s = "実射する環境での高度（平均海面からの高さ）。"; break;
		case 5: s = "銃身の中心線とスコープの中心線の距離。"; break;
		
		// Numbers 6 to 11 cover the fitting calculation. The first point is mandatory and the
		// second optional, and velocity and impact position cannot be mixed.
		case 6: s = "合わせ込む2点目の距離を入力する（オプション）。"; break;
		case 7: s = "合わせ込む1点目の距離における上下の着弾位置又は弾速を入力する（必須）。"; break;
		case 8: s = "合わせ込み計算の時に使うゼロ距離を入力する。"; break;
		case 9: s = "合わせ込む1点目の距離を入力する（必須）。"; break;
		case 10: s = "合わせ込み計算の時に使う銃口での弾速を入力する。"; break;
		case 11: s = "合わせ込む2点目の距離における上下の着弾位置又は弾速を入力する（オプション）。1点目が速度の時は速度で指定する。速度と着弾位置の混在は出来ない。"; break;
		
		// Numbers 12 to 18 cover bullet weight, BC, diameter, step width, maximum distance,
		// humidity and pressure. The grain-to-gram factor is embedded in the text.
		case 12: s = "打ち出す弾頭の重量。grain=0.0648g（グラム）"; break;
		case 13: s = "弾頭のＢＣ値で、メーカーのマニュアルにあるのはおおかたG1の値。"; break;
		case 14: s = "打ち出す弾頭の直径。"; break;
		case 15: s = "計算して表示するステップ幅。"; break;
		case 16: s = "計算して表示する最大距離。"; break;
		case 17: s = "実射する環境での相対湿度。"; break;
		case 18: s = "実射する環境での気圧。各高度における標準気圧にする場合は、標準値ボタンを押して下さい。"; break;
		
		// Numbers 20 to 31 cover display units, settings file handling and encoding, PBR width,
		// wind, slope angle and grouping.
		case 20: s = "弾道の上下位置の表示単位。"; break;
		case 21: s = "スコープから見た着弾点の角度表示。"; break;
		case 22: s = "全てのタブに入力した項目（設定）をファイルに保存したり、ファイルから読み込む。"; break;
		case 23: s = "ファイルに書き出す時の文字のエンコードでWindwsはSJISが多い。"; break;
		case 24: s = "ポイントブランクレンジ=PBRの上下幅。ここの値を指定すると、分析図のバイタルゾーンを示す赤線カーソルが表示される。"; break;
		case 25: s = "合わせ込み計算の時に使うＢＣ値を入力する。"; break;
		case 26: s = "実射する環境での風の水平方向の速度。"; break;
		case 27: s = "水平方向の風の向きで、打ち出し方向が0°で射手から見て右から左は+90°。"; break;
		case 28: s = "このタブ内の｢薬量｣、または、｢弾速｣で指定された単位が使われる。"; break;
		case 29: s = "斜面で撃ち上げたり下げたりする時の水平線との角度で下向きが－、上向きが＋。"; break;
		case 30: s = "ライフルの平均的なグルーピング値。これを指定すると分析図の着弾精度(縦)を示す青線カーソルが表示される。"; break;
		case 31: s = "ライフルの平均的なグルーピングを計測したときの標的までの距離。"; break;
		
		// Numbers 32 to 35 describe the reference bullet. Its defaults appear only in these
		// strings: 180 grain, 0.308 inch and 2800 fps.
		case 32: s = "基準にする弾頭の重量。ディフォルトで180grain"; break;
		case 33: s = "基準にする弾頭の直径。ディフォルトで0.308inch"; break;
		case 34: s = "基準にする弾頭の速度。ディフォルトで2800fps"; break;
		case 35: s = "1000ft･lbf(=1356Nm)が一般的でここの単位がエナジー表示の単位に使われ、分析図の赤・青カーソルの横幅比に反映される。"; break;
		case 36: s = "移動標的射撃をするときの速度を入力する。移動方向は左から右がプラス、逆がマイナスである。"; break;
		case 37: s = "ディスプレイの表示サイズをこの値で割った値が分析図のグラフの横幅になる。但し、グラフの横サイズは970ドット以下には設定できない。"; break;
		case 38: s = "ディスプレイの表示サイズをこの値で割った値が分析図のグラフの縦幅になる。但し、グラフの縦サイズは240ドット以下には設定できない。"; break;
		case 39: s = "計算結果表示画面の入力フィールドを選択しておくと、そのフィールドに値を入力して再計算出来る。"; break;
		
		// Numbers 62 to 67 are the load-data inputs: minimum and maximum charge, their velocities,
		// and the two lookup directions.
		case 40: s = "レチクル大目盛りの一目盛りの角度。大目盛りの中間点に小目盛りが表示される。"; break;
		case 41: s = "レチクル目盛の数で、小目盛りと大目盛りを合わせた数。"; break;
		case 42: s = "スコープの倍率。倍率を高くすると視野が狭くなるが最大倍率との比率になる。"; break;
		case 43: s = "レチクル画像の視野＠最大倍率時（FOV = Field Of View）。"; break;
		case 44: s = "レチクル画像の視野を決める距離＠最大倍率時（通常100m又は100yard）。"; break;
		case 45: s = "スコープの最大倍率。倍率を高くすると視野が狭くなる。"; break;
		case 46: s = "風や移動標的の場合、着弾位置が左右にずれる。その時の表示単位を指定する。"; break;
		case 47: s = "弾頭のエネルギーやTKOVの値を表示するとき、基準になる弾頭を1としたときの相対値で表示する。"; break;
		case 48: s = "照準図（スコープ視界の図）の大きさをドット数で指定する。"; break;
		case 49: s = "レチクル大目盛りと小目盛りの間隔をドット数で指定。AutoにするとFOVから計算され1ドット以下は表示しない。"; break;
		case 50: s = "表示する速度の単位系を指定する。"; break;
		case 51: s = "照準図のFOV表示単位を指定する。"; break;
		case 52: s = "照準図の上下・左右のクリック数当たりの移動角度を指定する。"; break;
		case 53: s = "標的画面の縦の長を指定する。横幅は読み込んだ画像の画素比率で計算される。"; break;
		case 54: s = "標的画像の中心（着弾点）の横位置を画像に向かって左からの長さで指定する。"; break;
		case 55: s = "標的画像の中心（着弾点）の縦位置を画像の上からの長さで指定する。"; break;
		case 56: s = "標的画像はレチクルイメージに重ねて表示されるので、その透明度を指定する（0.0を超え1.0未満の値）。"; break;
		case 57: s = "左の選択ボックスから使用する付属画像を選ぶと、それが入力欄に反映され照準図に表示されます。"; break;
		
		case 58: s = "計算結果は、薬量も、弾速も、この欄に表示される。"; break;
		case 61: s = "スコープの最小倍率。FFPレチクルの画像はこの倍率で画面いっぱいの大きさに表示される。"; break;
		case 62: s = "リローディングブックにある最小の薬量"; break;
		case 63: s = "リローディングブックにある最大の薬量"; break;
		case 64: s = "リローディングブックにある最小の薬量の時の弾速"; break;
		case 65: s = "リローディングブックにある最大の薬量の時の弾速"; break;
		case 66: s = "今回詰める薬量から弾速を求める時の薬量を指定"; break;
		case 67: s = "今回必要な弾速から薬量を求める時の弾速を指定"; break;
		
		// Numbers 68 to 74 each describe recalculating the trajectory with one condition changed
		// from the zeroed setup.
		case 68: s = "弾道計算タブと気象条件タブの設定でゼロインした銃で、この欄で変更指定した速度で撃った場合の弾道を計算する。"; break;
		case 69: s = "弾道計算タブと気象条件タブの設定でゼロインした銃で、この欄で変更指定したＢＣで撃った場合の弾道を計算する。"; break;
		case 70: s = "弾道の上下変化がPBR幅以内に納まる範囲をカーソル点を中心に表示する。"; break;
		case 71: s = "弾道計算タブと気象条件タブの設定でゼロインした銃で、この欄で変更指定した気温で撃った場合の弾道を計算する。"; break;
		case 72: s = "弾道計算タブと気象条件タブの設定でゼロインした銃で、この欄で変更指定した高度で撃った場合の弾道を計算する。"; break;
		case 73: s = "弾道計算タブと気象条件タブの設定でゼロインした銃で、この欄で変更指定した気圧で撃った場合の弾道を計算する。"; break;
		case 74: s = "弾道計算タブと気象条件タブの設定でゼロインした銃で、この欄で変更指定した湿度で撃った場合の弾道を計算する。"; break;
		
		// Numbers 75 to 79 cover grid width, marker colour, grid mode, dimension lines and the
		// diagram size reset.
		case 75: s = "標準点指定の時に表示するグリッドの幅を指定する。"; break;		
		case 76: s = "標準点指定や寸法指定の時にでる円や十字マークや寸法線の色を指定する。"; break;
		case 77: s = "寸法指定の時に表示するグリッドを選ぶ。拡大縮小しても同じ幅で表示するグリッド(固定)、照準指定の時のグリッド(可変)が選べる。"; break;
		case 78: s = "画面の写真に写っている標的の長さがわかる部分を寸法線で指定して長さを入力する。"; break;
		case 79: s = "分析図起動時に、図の大きさを指定した比率でリセットするときチェックし、起動した時に前回変更した大きさにするきはアンチェック。"; break;
		// Numbers 80 to 92 cover cant, sight offsets and reference versus other impact points. A
		// blank vertical value means the trajectory value at that distance is used.
		case 80: s = "銃を後ろから標的に向かって見たときの鉛直方向の傾き。右側がマイナスで左側がプラス。"; break;
		case 81: s = "銃が傾いた状態でゼロインしたときの弾道を計算するときチェック。指定したゼロ距離で照準位置が±0になる。"; break;
		case 82: s = "銃を後ろから標的に向かって見たときの鉛直方向の傾きが変化したときの弾道を計算。右側がマイナスで左側がプラス。"; break;
		case 83: s = "銃身の中心を通る鉛直線とスコープ照準の縦線が作る角度。本来0であるべき。左側がマイナス、右側がプラス。"; break;
		case 84: s = "チェックのある時は、照準図を常に前面に表示する。"; break;
		case 85: s = "照準と銃身線との水平方向の見かけ上、又は実測距離。標的に向かって左がマイナス、右がプラス。ＣＡＮＴ角を付けると共に傾いて計算される。"; break;
		case 86: s = "照準と銃身線との鉛直方向の見かけ上の距離。下がマイナス、上がプラス。ＣＡＮＴ角を付けると共に傾いて計算される。"; break;
		case 87: s = "ゼロ距離など、基準となる着弾点の射手から標的までの距離。"; break;
		case 88: s = "ゼロ距離など、基準となる着弾点の狙点から水平距離。向かって左がマイナス、右がプラス。"; break;
		case 89: s = "ゼロ距離など、基準となる着弾点の狙点から鉛直距離。上方向がプラスで下がマイナス。空白の場合は、その距離での弾道値が用いられる。"; break;
		case 90: s = "ゼロ距離など基準となる着弾点以外の、着弾点の射手から標的までの距離。"; break;
		case 91: s = "ゼロ距離など基準となる着弾点以外の、着弾点の狙点から水平距離。向かって左がマイナス、右がプラス。"; break;
		case 92: s = "ゼロ距離など基準となる着弾点以外の、着弾点の狙点から鉛直距離。上方向がプラスで下がマイナス。空白の場合は、その距離での弾道値が用いられる。"; break;
		}
	
		// The returned string is either the default or exactly one case's text.
		return s;
	}
}
