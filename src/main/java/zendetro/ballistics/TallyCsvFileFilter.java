/*
 * File chooser filter that keeps directories visible so the user can browse into them, and
 * otherwise shows only files whose extension from ParsedNumber.fileExtension is csv.
 */
package zendetro.ballistics;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class TallyCsvFileFilter extends FileFilter {	

	//=============================== コンストラクタ

	public TallyCsvFileFilter( TargetChartFrame owner) {

	}


	//=============================== FileFilterの実装

	@Override
	public final boolean accept( File f) {

		if( f.isDirectory()) {
			return true;

	    } else {
			String ext;
			// A null extension leads to false, and equals is case-sensitive, so matching depends
			// on the case fileExtension returns.
			if(( ext= ParsedNumber.fileExtension( f)) != null) {

        		if( ext.equals( "csv"))
        			return true;
        	}

        	return false;
		}
	}

    @Override
    public final String getDescription() {
		return "CSVファイルだけ表示（.csv）";
	}

}
