/*
 * Shows each color of an int array as a rounded swatch in a RecyclerView and reports the tapped
 * color to a listener. The adapter creates holders that look up an image view and a root layout.
 * On bind, each holder draws its color through Glide as a solid rectangle drawable with rounded
 * corners. The click listener must be registered through the setter before any item is tapped,
 * because the adapter calls it directly.
 */
package com.example.androidapptemplate.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.launchertutorialapp.R

class PredefinedColorsAdapter(
    private val mContext: Context,
    private val predefinedColorList: IntArray
) :
    RecyclerView.Adapter<PredefinedColorsAdapter.PredefinedColorsViewHolder>() {

    /**
     * Set only through the setter below. If an item is tapped before it is set, reading this
     * lateinit field throws.
     */
    private lateinit var predefinedColorsAdapterItemClick: PredefinedColorsAdapterItemClick

    fun setPredefinedColorsAdapterItemClickInterface(predefinedColorsAdapterItemClick: PredefinedColorsAdapterItemClick) {
        this.predefinedColorsAdapterItemClick = predefinedColorsAdapterItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PredefinedColorsViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: PredefinedColorsViewHolder, position: Int) {
        holder.bind(mContext, predefinedColorList[holder.adapterPosition])
        holder.rootView?.setOnClickListener {
            // The position is read again when the tap happens, not when the row was bound, so the
            // reported color matches the row's current position.
            predefinedColorsAdapterItemClick.updatePredefinedColors(predefinedColorList[holder.adapterPosition])
        }
    }

    override fun getItemCount(): Int = predefinedColorList.size

    class PredefinedColorsViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_predefined_colors, parent, false
            )
        ) {
        private var predefinedColorIV: ImageView? = null
        var rootView: ConstraintLayout? = null

        init {
            predefinedColorIV = itemView.findViewById(R.id.predefinedColorIV)
            rootView = itemView.findViewById(R.id.rootView)
        }

        fun bind(context: Context, predefinedColor: Int) {
            // If the layout has no predefinedColorIV, the view stays null and nothing is loaded.
            // The corner radius is a dimension truncated to whole pixels, so 8.6 becomes 8.
            predefinedColorIV?.let {
                Glide.with(context)
                    .load(makeGradientDrawable(predefinedColor))
                    .transform(
                        RoundedCorners(
                            context.resources.getDimension(R.dimen.round_image_corners).toInt()
                        )
                    )
                    .into(it)
            }
        }

        /**
         * Builds a plain rectangle filled with one color; Glide's RoundedCorners transform adds
         * the rounding afterwards.
         */
        private fun makeGradientDrawable(predefinedColor: Int): GradientDrawable {
            //create a new gradient drawable
            val gradientDrawable = GradientDrawable()
            //set the fill color
            gradientDrawable.setColor(predefinedColor)
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            return gradientDrawable
        }
    }

    interface PredefinedColorsAdapterItemClick {
        fun updatePredefinedColors(predefinedColor: Int)
    }
}
