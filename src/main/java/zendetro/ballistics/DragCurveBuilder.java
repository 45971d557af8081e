/*
 * Builds a drag function from a CSV file of distance, velocity and optional sight-height rows.
 * calculateAndDraw asks for confirmation and makes sure the owner has curve data and a solver. It
 * then picks the file and runs loadData, which validates the file and fills the per-load arrays.
 * Next it converts units and passes the arrays to the solver's computeTrajectoryTable. Its two
 * result columns are reversed, saved through the owner, and the written file is reloaded into the
 * owner's plot. loadData must run before any array is used, since the arrays are allocated there.
 */
package zendetro.ballistics;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public final class DragCurveBuilder {
	private DragCurveFrame owner;
	private double[] velocities;
	private double[] distances;
	private double[] referencePositions;
	private double[] curveValues;
	private double[] curveDerivs;

	DragCurveBuilder(DragCurveFrame f)
	{
		owner=f;
		velocities=null;
		distances=null;
		referencePositions=null;
		curveValues=null;
		curveDerivs=null;
	}

	public final void calculateAndDraw(boolean unitSelection,CalcSettings settings,CalcResult result,Component parent)
	{
		Object[] choiceOptions={"中止","続ける"};
		// showOptionDialog returns the chosen option index; the first option or closing the dialog
		// (-1) ends the method.
		int confirmChoice=JOptionPane.showOptionDialog(parent,"コントロールパネルの弾道計算タブにある「弾のBC」値が使われます。\n高度、気温、湿度、気圧もコントロールパネルの「気象条件」で計算します。\nデータは「距離，速度，縦照準（オプション）」の対で構成される\ncsv 形式でセーブされたファイルを読み込みます。\n続けますか？","距離・弾速データ読み込み",0,1,null,choiceOptions,choiceOptions[1]);
		if (confirmChoice<=0)
			return;

		if (owner.curveData==null)
			owner.resetState(settings,result);
		if (owner.solver==null)
			owner.solver=new BallisticSolver(result,settings);
		owner.csvPath=settings.lastCsvPath;
		if (!owner.chooseCsvFile("距離・速度のCSVファイル名の指定",parent,"読み込み"))
			return;
		int i;
		// loadData returns the row count or -1, so i becomes the index of the last row.
		if ((i=loadData(parent)-1)<0)
			return;
		// convert the input columns to the units the solver works with
		if (!unitSelection)
		{
			for(int j=0;j<=i;j++)
			{
				// Divides metres by 0.3048 to get feet, so 100 becomes about 328.08; sight heights
				// are divided by 30.48, treating them as centimetres.
				velocities[j]/=0.3048;
				distances[j]/=0.3048;
				referencePositions[j]/=30.48;
			}
		}
		else
		{
			for(int k=0;k<=i;k++)
			{
				// Yards become feet and inches become feet, so 100 becomes 300 and 18 becomes
				// 1.5.
				distances[k]*=3;
				referencePositions[k]/=12;
			}
		}
		// Only the solver's first two result rows are used, copied up to index i.
		double[][] values=owner.solver.computeTrajectoryTable(i,distances,velocities,referencePositions,result);
		System.arraycopy(values[0],0,curveValues,0,i+1);
		System.arraycopy(values[1],0,curveDerivs,0,i+1);
		confirmChoice=JOptionPane.showOptionDialog(parent,"計算が終了しました。\n計算結果をファイルに書き出す名前を入力してください。\n続けますか？","ドラグファンクション生成",0,1,null,choiceOptions,choiceOptions[1]);
		if (confirmChoice<=0)
			return;
		// reverse the order of the computed rows
		for(int front=0,back=i-1;front<=back;back--,front++)
		{
			double x=curveValues[front];
			double y=curveDerivs[front];
			curveValues[front]=curveValues[back];
			curveDerivs[front]=curveDerivs[back];
			curveValues[back]=x;
			curveDerivs[back]=y;
		}
		if (!owner.saveCsv(i,curveValues,curveDerivs,parent))
			return;
		DKS2000.calcSettings.lastCsvPath=owner.settings.lastCsvPath;
		// 書き出したドラグファンクションを図に読み込んで表示する（確定で計算に使われる）
		String written=owner.csvPath;
		new DiagramWindowController(settings,result).show();
		owner.csvPath=written;
		if (owner.loadCsv())
		{
			// After a successful reload, edit history is cleared and Apply is enabled, so undo
			// cannot go back past the loaded curve.
			owner.captureReference();
			owner.curvePane.resetEditState();
			owner.redrawPlot();
			owner.applyButton.setEnabled(true);
		}
	}

	/**
	 * Reads the file in two passes: first it splits lines into string lists and checks column
	 * counts, then it parses and validates each row. On success it returns the row count; on any
	 * problem it shows a message and returns -1.
	 */
	private int loadData(Component parent)
	{
		int rowCount=0;
		int columnCount=0;
		List columnConfirm=new ArrayList();
		List rowConfirm=new ArrayList();
		List referenceColumn=new ArrayList();

		try (BufferedReader reader=new BufferedReader(new FileReader(owner.csvPath)))
		{
			String line;

			while ((line=reader.readLine())!=null)
			{
				rowCount++;
				String[] fields=line.split(",");
				int columns;

				columnCount=Math.max(columns=fields.length,columnCount);
				if (columns<2)
				{
					JOptionPane.showMessageDialog(parent,new StringBuilder().append("データは最低2列以上です。\n").append(rowCount).append("行目").toString(),"ドラグファンクション図 ",0);
					reader.close();
					return -1;
				}
				if (columnCount>2&&(columns<=2||referenceColumn.size()<rowCount-1))
				{
					JOptionPane.showMessageDialog(parent,new StringBuilder().append("データの3列目が無い行があります。\n").append(rowCount).append("行目").toString(),"ドラグファンクション図 ",0);
					reader.close();
					return -1;
				}
				columnConfirm.add(fields[0]);
				rowConfirm.add(fields[1]);
				if (columnCount>2)
					referenceColumn.add(fields[2]);
			}
			reader.close();
		}
		catch (IOException ioException)
		{
			JOptionPane.showMessageDialog(parent,new StringBuilder().append("距離、弾速、照準位置データを読み込み中にIOエラーが発生しました。\nランタイムエラーコード　").append(ioException.getMessage()).append("\n").append(ioException).toString(),"ドラグファンクション図 ",0);
			return -1;
		}
		// One extra slot per array holds a trailing zero entry for velocity and distance after the
		// last row.
		velocities=new double[rowCount+1];
		distances=new double[rowCount+1];
		referencePositions=new double[rowCount+1];
		curveValues=new double[rowCount+1];
		curveDerivs=new double[rowCount+1];
		int m=0;

		while (true)
		{
			if (m>=rowCount)
			{
				// The empty and fewer-than-3-rows checks run only after every row has parsed.
				if (rowCount==0)
				{
					JOptionPane.showMessageDialog(parent,"距離、弾速、照準位置データが空でした。\n","ドラグファンクション図 ",0);
					return -1;
				}
				if (rowCount<3)
				{
					JOptionPane.showMessageDialog(parent,"距離、弾速、照準位置（オプション）データが3行未満でした。\n最低3対のデータが必要です。\n 0, 2800\n 100, 2620.4\n 200, 2447.9\n等の記法で距離，速度，照準位置（オプション）の対を3行以上お願いします。","ドラグファンクション図 ",0);
					return -1;
				}
				velocities[rowCount]=0.0;
				distances[rowCount]=0.0;
				owner.settings.lastCsvPath=owner.csvPath;
				return rowCount;
			}
			try {
				distances[m]=Double.parseDouble(columnConfirm.get(m).toString());
				velocities[m]=Double.parseDouble(rowConfirm.get(m).toString());
				if (columnCount>2)
					referencePositions[m]=Double.parseDouble(referenceColumn.get(m).toString());
				// Non-finite values and parse errors show a message and fall through to the final
				// return -1.
				if (Double.isFinite(distances[m]))
				{
					if (Double.isFinite(velocities[m]))
					{
						if (columnCount<=2||Double.isFinite(referencePositions[m]))
						{
							if (velocities[m]<=0.0)
							{
								JOptionPane.showMessageDialog(parent,new StringBuilder().append("弾速データを読み込み中に0か負の値がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
								return -1;
							}
							if (!(distances[m]<0.0))
							{
								// distances must increase and velocities decrease row by row
								if (m<=0||distances[m-1]<distances[m])
								{
									if (m>0&&velocities[m-1]<=velocities[m])
									{
										JOptionPane.showMessageDialog(parent,new StringBuilder().append("データを読み込み中に弾速が同じか増加してるデータ行がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
										return -1;
									}
									m++;
									continue;
								}
								JOptionPane.showMessageDialog(parent,new StringBuilder().append("データを読み込み中に距離が同じか減少してるデータ行がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
								return -1;
							}
							JOptionPane.showMessageDialog(parent,new StringBuilder().append("距離データを読み込み中に負の値がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
							return -1;
						}
						JOptionPane.showMessageDialog(parent,new StringBuilder().append("ドラグファンクションのデータを読み込み中にNaNまたはFiniteの照準位置がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
					}
					else
					{
						JOptionPane.showMessageDialog(parent,new StringBuilder().append("ドラグファンクションのデータを読み込み中にNaNまたはFiniteの速度がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
					}
				}
				else
				{
					JOptionPane.showMessageDialog(parent,new StringBuilder().append("ドラグファンクションのデータを読み込み中にNaNまたはFiniteの距離がありました。\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
				}
			}
			catch (NumberFormatException numberFormatException)
			{
				JOptionPane.showMessageDialog(parent,new StringBuilder().append("距離・速度・照準位置データを読み込み中に数値変換エラーが発生しました。\nランタイムエラーコード　").append(numberFormatException.getMessage()).append("\n").append(numberFormatException).append("\n").append(m+1).append("行目").toString(),"ドラグファンクション図 ",0);
			}
			return -1;
		}
	}
}
