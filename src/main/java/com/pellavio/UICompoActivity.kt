/*
 * Shows a draggable progress bar beside a text label, keeping the label in step with the bar
 * through a listener while the start and end of each drag are printed to standard output.
 */
package com.pellavio

import android.os.Bundle
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import com.pellavio.rn.widgets.DragProgressBar

class UICompoActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    setContentView(R.layout.activity_uicompo)
    val dragProgressBar = findViewById<DragProgressBar>(R.id.dragProgressBar)
    val progressTextView = findViewById<TextView>(R.id.progressText)

    // 初始化显示
    progressTextView.text = "当前进度: 0"

    // 设置拖动监听器
    dragProgressBar.setOnProgressChangeListener(object :
      DragProgressBar.OnProgressChangeListener {

      // Called for each change, so the text follows the bar while dragging.
      override fun onProgressChanged(progress: Int) {
        // 实时更新进度文本
        progressTextView.text = "当前进度: $progress"
      }

      override fun onStartTrackingTouch() {
        // 开始拖拽时的提示
        println("开始拖拽")
      }

      override fun onStopTrackingTouch(progress: Int) {
        // 结束拖拽时的最终进度
        println("结束拖拽，最终进度: $progress")
      }
    })
  }
}
