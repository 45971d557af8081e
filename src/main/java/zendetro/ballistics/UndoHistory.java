package zendetro.ballistics;

import java.io.File;
import java.util.Stack;

/**
 * Undo stack of earlier states. current holds the latest recorded state and is never on the stack
 * itself.
 */
final class UndoHistory
{
    private Stack stack;
    private TargetData current;

    private TargetChartFrame chart;

    // コンストラクタ
    public UndoHistory(TargetChartFrame chart)
    {
        this.chart = chart;
        stack = new Stack();
        current = new TargetData();
    }

    // buffer の内容を source にコピーする（buffer が null なら何もしない）
    private static void copyInto(TargetData source, TargetData buffer)
    {
        // The source field is set from buffer after copyFrom, so the source reference always ends up
        // matching buffer.
        if (buffer != null)
        {
            TargetData temp = buffer.source;
            source.copyFrom(buffer);
            source.source = temp;
        }
    }

    // UndoHistory の初期化
    public final void clear()
    {
        // Only the history is dropped. current keeps the last recorded state.
        stack = new Stack();
        chart.infoLabel2.setEnabled(false);
    }

    // 選択中のデータを current に取り込む
    public final void syncFromChart()
    {
        // With no items, current is left unchanged.
        if (!chart.chart.shots.isEmpty())
        {
            TargetData buffer = chart.chart.shots.get(chart.selectedIndex);
            copyInto(current, buffer);
        }
    }

    // 変更前状態を history に記録
    public final void push(TargetData buffer)
    {
        // 変更前と変更後が同じ場合は無視
        if (!buffer.isSameAs(current))
        {
            // A fresh copy is stored, so later edits to buffer do not alter the recorded state.
            TargetData before = new TargetData();
            copyInto(before, buffer);

            // これまでの current を履歴に積む
            stack.push(current);
            current = before;

            chart.infoLabel2.setEnabled(true);

            chart.playSound(false);
        }
    }

    // 履歴を一つ取り出す。最後の一件なら current にも反映する
    public final TargetData undo()
    {
        // Stack.pop throws EmptyStackException on an empty stack, so callers must check isEmpty
        // first.
        TargetData buffer = (TargetData)stack.pop();

        // Popping the last entry also copies it into current, so the next push is compared against
        // the restored state.
        if (stack.empty())
        {
            copyInto(current, buffer);
            chart.infoLabel2.setEnabled(false);
        }

        return buffer;
    }

    // 選択中のデータの変更を記録する（前回の記録と同じなら何もしない）
    public final void saveState()
    {
        if (!chart.chart.shots.isEmpty())
        {
            push(chart.chart.shots.get(chart.selectedIndex));
        }
    }

    public final boolean isEmpty()
    {
        return stack.empty();
    }
}
