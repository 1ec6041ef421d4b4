/*
 * Bottom sheet offering two choices, where each button starts either the expense writer or the
 * growth diary writer and then dismisses the sheet.
 */
package com.example.androidemptyproject.ui.diary

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.androidemptyproject.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 选择写种花支出或生长日记。
 */
class DiaryTypePickerBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.bottom_sheet_diary_type_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_pick_expense).setOnClickListener {
            startActivity(Intent(requireContext(), WriteFlowerExpenseActivity::class.java))
            // Dismissing right after startActivity closes the picker, so it is not still showing
            // when the user comes back from the new screen.
            dismiss()
        }
        view.findViewById<View>(R.id.btn_pick_growth).setOnClickListener {
            startActivity(Intent(requireContext(), WriteGrowthDiaryActivity::class.java))
            dismiss()
        }
    }

    companion object {
        /**
         * Tag for showing the sheet through a FragmentManager. newInstance passes no arguments, so
         * the sheet carries no state.
         */
        const val TAG = "diary_type_picker"

        fun newInstance() = DiaryTypePickerBottomSheet()
    }
}
