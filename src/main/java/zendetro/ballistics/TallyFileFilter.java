/*
 * File chooser filter that keeps directories visible for browsing and otherwise shows only files
 * whose extension from ParsedNumber.fileExtension is dkssa or dksx.
 */
package zendetro.ballistics;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class TallyFileFilter extends FileFilter {	

	//=============================== コンストラクタ

	public TallyFileFilter( TargetChartFrame owner) {

	}


	//=============================== FileFilterの実装

	@Override
	public final boolean accept( File f) {

		if( f.isDirectory()) {
			return true;

	    } else {
			String ext;
			if(( ext= ParsedNumber.fileExtension( f)) != null) {


        		// Both names are compared in lower case with case-sensitive equals, so matching
        		// depends on the case fileExtension returns; a null extension falls through to
        		// false.
        		if( ext.equals( "dkssa") || ext.equals( "dksx"))
        			return true;
        	}

        	return false;
		}
	}

    @Override
    public final String getDescription() {
		return "標的集計図のファイルだけ表示（.dksx、旧.dksSA）";
	}

}
