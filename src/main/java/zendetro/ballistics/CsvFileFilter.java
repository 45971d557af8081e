/*
 * Swing file-chooser filter that lists directories, so the user can move through them, and files
 * whose ParsedNumber.fileExtension equals csv; the constructor ignores its panel.
 */
package zendetro.ballistics;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class CsvFileFilter extends FileFilter {

    @Override
    public final boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String s = ParsedNumber.fileExtension(file);
        if (s != null) {
            return s.equals("csv");
        } else {
            return false;
        }
    }

    @Override
    public final String getDescription() {
        return "CSVファイルだけ表示（.csv）";
    }

    public CsvFileFilter(DragCurveFrame panel) {
    }
}
