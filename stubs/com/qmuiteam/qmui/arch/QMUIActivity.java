// Stand-in for QMUI's arch module (com.qmuiteam:arch 2.0.1, not served here): QMUIActivity.
// BaseActivity extends it and calls nothing of its own on it, so it is a plain AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
