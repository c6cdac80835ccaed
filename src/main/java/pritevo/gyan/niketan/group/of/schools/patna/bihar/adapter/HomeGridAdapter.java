/*
 * Supplies the home grid's tiles from two resource arrays indexed by position: grid_array for the
 * labels and grid_image_array for the pictures. getCount follows the label array, so the image
 * array must hold at least as many entries. getView reuses recycled tile views through a holder
 * stored in each view's tag.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.R;

public class HomeGridAdapter extends BaseAdapter{
    private Context context;
    String gridName[];
    /**
     * Typed array kept open for the adapter's lifetime so getView can fetch each tile's drawable
     * by position.
     */
    TypedArray gridImage;
    public HomeGridAdapter(Context context) {
        this.context=context;
        gridName=context.getResources().getStringArray(R.array.grid_array);
        gridImage=context.getResources().obtainTypedArray(R.array.grid_image_array);
    }

    @Override
    public int getCount() {
        return gridName.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item or id, since HomeActivity's click handler works only from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MyViewHolder myViewHolder=null;
        // A fresh view is inflated only when none is offered for reuse; recycled views bring their
        // holder along in the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.adapter_grid_home_layout,parent,false);
            myViewHolder=new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        }else {
            myViewHolder=(MyViewHolder)convertView.getTag();
        }
        myViewHolder.textViewName.setText(gridName[position]);
        // The drawable and the label share the same position index.
        myViewHolder.imageView.setImageDrawable(gridImage.getDrawable(position));
        return convertView;
    }

    /**
     * Caches the tile's two child views so recycled views skip findViewById.
     */
    private class MyViewHolder{
        TextView textViewName;
        ImageView imageView;
        public MyViewHolder(View view) {
            textViewName=view.findViewById(R.id.grid_textView);
            imageView=view.findViewById(R.id.grid_imageview);
        }
    }
}
