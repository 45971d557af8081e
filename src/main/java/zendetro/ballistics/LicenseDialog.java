/*
 * Shows the licence agreement in a modal dialog and records the answer in the rightRefused flag of
 * the CalcSettings it is given. The flag is marked refused before the dialog is shown. The accept
 * listener and slotActionPerformed each set the flag and then dispose the dialog. A caller that
 * shows the dialog gets control back once it is disposed and can then read the flag.
 */
package zendetro.ballistics;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public final class LicenseDialog
        extends JDialog
{

    private JButton acceptButton;
    private JButton cancelButton;
    private JScrollPane scrollPane;
    private JTextArea agreementText;
    /**
     * This object is shared with the caller and with LicenseAcceptListener, which writes the
     * answer here.
     */
    CalcSettings settings;

    public LicenseDialog(Frame parent, boolean modal, CalcSettings setting)
    {
        super(parent, true);
        // The components are built before settings is assigned, so initComponents must not read
        // settings.
        initComponents();

        settings = setting;
        // Moving the caret to 0 makes the scroll pane open at the start of the agreement.
        agreementText.setCaretPosition(0);
        // rightRefused starts true here; the accept listener is the only path that sets it
        // false.
        settings.rightRefused = true;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        acceptButton = new JButton();
        cancelButton = new JButton();
        scrollPane = new JScrollPane();
        agreementText = new JTextArea();

        // Closing from the window frame leaves rightRefused as the constructor set it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Resizing is off because the layout below fixes the scroll pane at 328 by 230 pixels.
        setResizable(false);

        acceptButton.setText("合意して次へ進む");
        acceptButton.addActionListener(new LicenseAcceptListener(this));

        cancelButton.setText("キャンセル");
        cancelButton.addActionListener(new ActionRelayForF(this));

        agreementText.setEditable(false);
        agreementText.setColumns(20);
        // Style 0 is Font.PLAIN, used here at 10 points.
        agreementText.setFont(new Font("Monospaced", 0, 10)); // NOI18N
        agreementText.setRows(5);
        agreementText.setText("ソフトウェア使用許諾契約書:\n\n本ソフトウェア使用許諾契約書(以下、契約書)は、アオバ工房\n（個人商店） （以下、作者）が開発、販売、配布した\nソフトウェア製品に対して、ユーザ(個人、法人、並びに団体、\n以下、ユーザ)と作者間で結ぶ使用契約です。\n作者の作成したソフトウェア(以下、製品)は、コンピュータの\nソフトウェアだけでなく、関連メディア、印刷物及びオンライン\nまたは電子文書(ソフトウェア)を含みます。\nユーザはソフトウェアをコピー、インストールして使用すること\nにより、本契約書の内容に同意したことになります。\nユーザは本契約書の内容に同意しなければ本製品を使う\nことができません。\n\n1. 使用の範囲\n1.1本製品は設置した国内に限りユーザが個人利用または研究目的に\n限り使用可能です。\n1.2作者に無断で本製品を第三者に配布することは出来ません。\n1.3本ソフトエアのライセンスキーを作者に無断で公開・配布す\nることはできません。\n2. 著作権等\n2.1本製品の全ての正規版及びコピー版には、著作権情報が表\n示されなければなりません。\n2.2本製品と製品内に含まれている全ての付属物とそのコピー\nに対する著作権と知的所有権は作者にあります。\n2.3ユーザは本製品をリバースエンジニアリング、逆コンパイル、\n逆アセンブルすることができず、本製品の構成要素全体、或いは、\n一部をコピー並びに変形、改造することはできません。また作者\nの事前の承認なく、任意に製品及び関連印刷物を第三者に\n配布することができません。\n2.4ユーザが前項の行為で著作権および知的所有権を侵害し、\n損害が発生した場合は、作者はユーザに著作権の侵害による\n全ての損害に対する賠償を請求することができます。\n3. 瑕疵・免責事項\n3.1作者はユーザが本製品を使用できないか、使用して発生した\n全ての損失、損害を含む付随的、間接的な損失、損害に対し\nて、いかなる場合でもその責任を負いません。\n3.2ユーザが作者からライセンスキーを付与された場合は、本製品の\n不具合について、作者のサポートを受ける事が出来ますが、作者は\n経済的あるいはその他の事由によってユーザへのサポートを\n一方的に打ち切ることが出来ます。\n3.3作者は経済的あるいはその他の理由によって、ユーザーへの\nサポート方法を一方的に決めることができます。\n4. 契約の終了\nユーザが本契約書の内容を逸脱した場合、作者は同契約を\n終了することができます。\n5. 契約に関するお問い合わせ\n本製品を使用する為のライセンス購入及び本契約書に対する\nお問い合わせは、以下までお願い致します。\n-----------\nアオバ工房（個人商店） \nホームページ　http://aoba-koubou.example/\nE-mail info@aoba-koubou.example\n\"契約に関する問い合わせ\"とタイトルに明記して下さい。");
        // The text area cannot take focus, so keyboard focus stays on the two buttons; the text
        // can still be scrolled through its scroll bar.
        agreementText.setFocusable(false);
        scrollPane.setViewportView(agreementText);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the layout is one centred column: the scroll pane is fixed at 328 pixels
        // wide with the two buttons under it, and the trailing gap may grow.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE).addComponent(acceptButton).addComponent(cancelButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Linking the widths makes both buttons as wide as the wider label; the vertical link
        // below does the same for their heights.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]
                {
                    acceptButton, cancelButton
                });

        // Vertically the scroll pane is fixed at 230 pixels, followed by accept and then cancel,
        // with related-component gaps between them.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(acceptButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton).addContainerGap()));

        layout.linkSize(SwingConstants.VERTICAL, new Component[]
                {
                    acceptButton, cancelButton
                });

        // With resizing off, the size set by pack is the dialog's final size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // キャンセル時
    void slotActionPerformed(ActionEvent evt)
    {
        // This leaves the flag in the same refused state that closing the window leaves.
        settings.rightRefused = true;
        dispose();
    }

}
