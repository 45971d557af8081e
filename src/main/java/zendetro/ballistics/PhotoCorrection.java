package zendetro.ballistics;

import java.util.ArrayList;
import java.util.List;

import zendetro.chart.model.PointD;
import zendetro.chart.model.Quad;
import zendetro.chart.model.Segment;

/**
 * 標的集計図の写真の補正の手順。台形補正 (四隅を長方形へ) の後に鉛直ルーラーによる傾き補正を続ける。
 * 点は PointD.rotate/scale/warp で、写真は PlotCanvas.rotateImage/zoomImage/distortImage で同じ手順を辿る。
 * 座標は写真 (正方形) の中心を原点とする論理座標 (PlotCanvas.fitView の座標)。
 *
 * PointD.warp(angle, p12, lb2, lb1) は x' = lb1 + (x - lb1) * p12 / (p12 - y)、y' = y * (p12 + lb2) / (p12 - y)
 * と同じで (angle は結果に効かない)、(lb1, p12) に集まる線を y 軸に平行にする。y < -lb2 の点は折り返すので、
 * 写真の全ての行が y >= -lb2 となるよう、前もって y 方向に縮めてから歪曲化する。
 */
final class PhotoCorrection {

	/*
	 * 手順: {0, 角度} 回転, {1, x倍率, y倍率} 伸縮,
	 * {2, 角度, 消失点y, 焼き付け面までの距離, 消失点x, 横なら1} 歪曲化 (直前は必ず y 方向の前伸縮)
	 */
	private final List<double[]> steps = new ArrayList<>();

	/** 台形補正の手順の数 (この後は傾き補正) */
	int flattenSteps;

	/** 縮尺に依らない四隅と実寸 (縮尺を実寸に合わせ直すかどうかの比較用) */
	final double[] key;

	/** 補正を決めた値 (作り直すかどうかの比較用) */
	double[] signature;

	/* この角度 (ラジアン) 以下の向かい合う辺は平行とする */
	private static final double PARALLEL = 1e-6;

	/**
	 * 台形補正: 左右の辺が交われば歪曲化で鉛直に (平行なら回転で鉛直に)、続いて上下の辺が交われば
	 * 90度回した写真の歪曲化で (平行なら回転・伸縮・回転で) 水平にして、四隅を長方形にする。縦横比は最後の歪曲化の前伸縮で
	 * (歪曲化が無いか、その後に伸縮があれば、最後に加える伸縮で) 合わせる。
	 *
	 * @param quad 写真の座標の四隅 (右上・左上・左下・右下)
	 * @param half 写真の半幅
	 * @param aspect 長方形の高さ/幅 (数でなければ合わせない)
	 * @param width 長方形の幅の実寸 (m、0 は不明)
	 */
	PhotoCorrection(Quad quad, double half, double aspect, double width) {
		key = new double[] {quad.corner1.x / half, quad.corner1.y / half, quad.corner2.x / half, quad.corner2.y / half,
				quad.corner3.x / half, quad.corner3.y / half, quad.corner4.x / half, quad.corner4.y / half, aspect, width};
		Quad q = new Quad(quad);
		if (q.skewSecond() > PARALLEL) {
			q = warp(q, q.secondIntersection(), half, false);
		} else {
			// 左辺の向き (下向きは 3π/2) を鉛直にする回転
			double turn = Math.IEEEremainder(1.5 * Math.PI - q.corner2.angleTo(q.corner3), 2.0 * Math.PI);
			if (Math.abs(turn) > PARALLEL) {
				steps.add(new double[] {0, turn});
				q = mapped(quad, 0);
			}
		}
		if (q.skewFirst() > PARALLEL) {
			q = warp(q, q.firstIntersection(), half, true);
		} else {
			// 上下の辺も平行 (平行四辺形) なら、左辺と上辺の二等分線を x 軸へ回し、y 方向の伸縮で両辺を直交させ、左辺を鉛直に戻す
			double up = q.corner3.angleTo(q.corner2);
			double between = Math.IEEEremainder(q.corner2.angleTo(q.corner1) - up, 2.0 * Math.PI) / 2.0;
			if (Math.abs(Math.abs(between) - Math.PI / 4.0) > PARALLEL) {
				steps.add(new double[] {0, -(up + between)});
				steps.add(new double[] {1, 1.0, Math.abs(1.0 / Math.tan(between))});
				q = mapped(quad, 0);
				steps.add(new double[] {0, Math.IEEEremainder(1.5 * Math.PI - q.corner2.angleTo(q.corner3), 2.0 * Math.PI)});
				q = mapped(quad, 0);
			}
		}
		double w = (q.corner1.distance(q.corner2) + q.corner4.distance(q.corner3)) / 2.0;
		double h = (q.corner2.distance(q.corner3) + q.corner1.distance(q.corner4)) / 2.0;
		if (aspect > 0.0 && w > 0.0 && h > 0.0) {
			int last = steps.size() - 1;
			while (last >= 0 && steps.get(last)[0] == 0) {
				last--;
			}
			if (last >= 0 && steps.get(last)[0] == 2) {
				// 歪曲化した向き (縦か横) の長さは前伸縮に比例する
				double m = (steps.get(last)[5] != 0) ? h / (aspect * w) : aspect * w / h;
				steps.get(last - 1)[2] *= m;
				steps.get(last)[2] *= m;
				steps.get(last)[3] *= m;
			} else if (Math.abs(aspect * w / h - 1.0) > 1e-12) {
				steps.add(new double[] {1, 1.0, aspect * w / h});
			}
		}
		flattenSteps = steps.size();
	}

	/**
	 * 歪曲化の一組: 消失点が上 (y > 0) に来る回転、y 方向の前伸縮、歪曲化、戻しの回転
	 *
	 * @return 手順を加えた後の四隅
	 */
	private Quad warp(Quad q, PointD vanish, double half, boolean across) {
		if (!Double.isFinite(vanish.x) || !Double.isFinite(vanish.y)) {
			return q;
		}
		double turn = across ? ((vanish.x > 0.0) ? Math.PI / 2.0 : -Math.PI / 2.0) : ((vanish.y > 0.0) ? 0.0 : Math.PI);
		PointD v = new PointD(vanish);
		v.rotate(turn);
		// 前伸縮 s で写真の下端 -half を -lb2 に合わせ、0 行目の縦倍率を 1 にする
		double s = v.y / (v.y + half);
		double depth = s * half * ((Math.abs(v.y - half) < 1e-9 * half) ? 1.001 : 1.0);
		int first = steps.size();
		if (turn != 0.0) {
			steps.add(new double[] {0, turn});
		}
		steps.add(new double[] {1, 1.0, s});
		steps.add(new double[] {2, Math.atan2(depth, s * v.y), s * v.y, depth, v.x, across ? 1 : 0});
		if (turn != 0.0) {
			steps.add(new double[] {0, -turn});
		}
		Quad moved = new Quad(q);
		for (PointD c : new PointD[] {moved.corner1, moved.corner2, moved.corner3, moved.corner4}) {
			c.copyFrom(map(c, first, steps.size()));
		}
		return moved;
	}

	private Quad mapped(Quad quad, int from) {
		return new Quad(map(quad.corner1, from, steps.size()), map(quad.corner2, from, steps.size()),
				map(quad.corner3, from, steps.size()), map(quad.corner4, from, steps.size()));
	}

	/**
	 * 傾き補正: 台形補正後の座標のルーラーを鉛直 (vertical でなければ水平) にする回転を加える
	 */
	final void level(Segment ruler, boolean vertical) {
		double dx = ruler.end.x - ruler.start.x;
		double dy = ruler.end.y - ruler.start.y;
		double tilt;
		if (vertical) {
			tilt = (dy < 0.0) ? Math.atan2(-dx, -dy) : Math.atan2(dx, dy);
		} else {
			tilt = (dx < 0.0) ? -Math.atan2(-dy, -dx) : -Math.atan2(dy, dx);
		}
		if (tilt != 0.0) {
			steps.add(new double[] {0, tilt});
		}
	}

	final int size() {
		return steps.size();
	}

	/**
	 * 点を手順 from の前から手順 to の前の座標へ移す (to が小さければ逆に辿る)
	 */
	final PointD map(PointD point, int from, int to) {
		PointD p = new PointD(point);
		for (int i = from; i < to; i++) {
			double[] s = steps.get(i);
			if (s[0] == 0) {
				p.rotate(s[1]);
			} else if (s[0] == 1) {
				p.scale(s[1], s[2]);
			} else {
				p.warp(s[1], s[2], s[3], s[4]);
			}
		}
		for (int i = from - 1; i >= to; i--) {
			double[] s = steps.get(i);
			if (s[0] == 0) {
				p.rotate(-s[1]);
			} else if (s[0] == 1) {
				p.scale(1.0 / s[1], 1.0 / s[2]);
			} else {
				// 歪曲化の逆
				double y = p.y * s[2] / (s[2] + s[3] + p.y);
				p.set(s[4] + (p.x - s[4]) * (s[2] - y) / s[2], y);
			}
		}
		return p;
	}

	/**
	 * PlotCanvas の画像に初めの count 個の手順を施す (fitView の後に呼ぶ)
	 */
	final void paint(PlotCanvas canvas, int count) {
		for (int i = 0; i < count; i++) {
			double[] s = steps.get(i);
			if (s[0] == 0) {
				canvas.rotateImage(canvas.getImage(), s[1]);
			} else if (s[0] == 1) {
				canvas.zoomImage(canvas.getImage(), s[1], s[2]);
			} else {
				canvas.distortImage(canvas.getImage(), s[1], s[2], s[3], s[4]);
			}
		}
	}
}
