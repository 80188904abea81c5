/*
 * Offers two jumps into the reading activity, by page number and by juz, and checks each input
 * before opening. Both click handlers write the shared pageNumber field and then call openPage,
 * which sends it under the sayfa_gelen extra. When a check fails, a centred custom toast is shown
 * instead.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.h.kuranmealyarismasi.mealOku;

public class PageSearchFragment extends Fragment
{
    TextView pageButton, juzButton;
    EditText pageInput, juzInput;

    int pageNumber = 0;

    /**
     * Starts mealOku with whatever pageNumber holds at the time, so each caller must set it first.
     */
    private void openPage()
    {
        Intent i = new Intent();
        i.putExtra("sayfa_gelen", pageNumber);
        i.setClass(getActivity(), mealOku.class);

        startActivity(i);
    }

    /**
     * Builds a short toast from the red_toast layout, centred on screen, with info as its text.
     */
    private void showToast(String info)
    {

        FragmentActivity activity = getActivity();
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams")
        View toastRoot = inflater.inflate(R.layout.red_toast, null);
        TextView text = (TextView) toastRoot.findViewById(R.id.kirmizitext);

        Toast toast = new Toast(activity);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        text.setText(info);
        toast.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.fragment_cuze_git, container, false);

        pageButton = (TextView) root.findViewById(R.id.tv_sayfayaGitt);
        pageInput = (EditText) root.findViewById(R.id.et_sayfanoo);

        juzButton = (TextView) root.findViewById(R.id.tv_cuzeGitt);
        juzInput = (EditText) root.findViewById(R.id.et_cuznoo);

        pageButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // -1 marks missing input: it survives when parsing fails, for example on an empty
                // field.
                pageNumber = - 1;

                try
                {
                    pageNumber = Integer.parseInt(pageInput.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                // Any other value below 605 opens the page, so 604 opens and 605 shows the
                // total-pages message.
                if (pageNumber == - 1)
                {
                    showToast("Sayfa numarası giriniz");
                }
                else if (pageNumber < 605)
                {
                    openPage();
                }
                else
                {
                    showToast("Toplam Sayfa Sayısı 604'tür");
                }


            }

        });

        juzButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Stays 0 if parsing fails, and the range check then rejects it.
                int juzNumber = 0;

                try
                {
                    juzNumber = Integer.parseInt(juzInput.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                // Accepts juz 1 to 30. Juz 1 maps to page 0 and any other juz n to (n-1)*20+1, so
                // juz 2 gives 21 and juz 30 gives 581.
                if (juzNumber > 0 && juzNumber < 31){
                    if (juzNumber == 1)
                    {
                        pageNumber = 0;
                    }
                    else
                    {
                        pageNumber = ((juzNumber - 1) * 20) + 1;
                    }
                    openPage();
                }else
                {
                    showToast("1 ile 30 Arası Bir Değer Giriniz");
                }
            }
        });

        // Return the View
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
}
