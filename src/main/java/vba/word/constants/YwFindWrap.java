/*
 * Wrap modes for a find that reaches the end of its range or document.
 */
package vba.word.constants;

public interface YwFindWrap {
    int wdFindAsk = 2; //如果查找到达范围（或文档）的终点，Word将显示一个对话框，并提示用户继续从另一端开始查找。
    int wdFindContinue = 1; // 如果查找到达范围（或文档）的终点，则在范围（或文档）的另一端继续查找。
    int wdFindStop = 0; //如果查找到达范围（或文档）的终点，则停止查找。 
}
