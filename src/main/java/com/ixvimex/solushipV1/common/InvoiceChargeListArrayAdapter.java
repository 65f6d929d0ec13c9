/*
 * Shows one editable row per invoice for recording a payment against it. Invoice number, total,
 * creation date and balance due are read-only, while the charge amount, remittance date, reference
 * number and payment mode are typed or picked. Entries are not written back to the beans. Each
 * goes into one of four string arrays that are sized to the invoice list at construction and
 * indexed by row position. Text watchers, the date listener and the spinner listener update these
 * arrays as the user edits, and getView rebinds every recycled row from them, so entries survive
 * scrolling. The invoice list must keep its size after construction, or the arrays no longer line
 * up with it.
 */
package com.ixvimex.solushipV1.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipapp.InvoiceChargeListActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class InvoiceChargeListArrayAdapter extends ArrayAdapter<InvoiceDetailsBean> {
    private Context context;
    private ArrayList<InvoiceDetailsBean> invoiceDetailsBeans;
    LayoutInflater inflater;
    /**
     * Each of these four arrays has one slot per invoice. A null slot means nothing has been
     * entered yet, except that a charge slot is filled with the balance the first time its row is
     * bound.
     */
    private final String[] chargeValueList;
    private final String[] referenceValueList;
    private final String[] paymentModeValueList;
    private final String[] dateRemitterValueList;
    /**
     * Choices for the payment-mode spinner. An entry equal to "Mode of Payment" (any case) is
     * treated as no choice.
     */
    private String[] paymentList;
    /**
     * Read on every bind to decide whether the charge field can be edited.
     */
    private SolushipSession session;

    public InvoiceChargeListArrayAdapter(Context context, ArrayList<InvoiceDetailsBean> invoiceDetailsBeans, InvoiceChargeListActivity invoiceChargeListActivity, String[] paymentList) {
        super(context, R.layout.invoice_chargelist_textview, invoiceDetailsBeans);
        this.context = context;
        this.invoiceDetailsBeans = invoiceDetailsBeans;
        this.paymentList = paymentList;
        inflater = LayoutInflater.from(context);
        chargeValueList = new String[invoiceDetailsBeans.size()];
        referenceValueList = new String[invoiceDetailsBeans.size()];
        paymentModeValueList = new String[invoiceDetailsBeans.size()];
        dateRemitterValueList = new String[invoiceDetailsBeans.size()];
        session = new SolushipSession(context);

    }

    public int getCount() {
        return invoiceDetailsBeans.size();
    }

    public InvoiceDetailsBean getItem(int position) {
        return invoiceDetailsBeans.get(position);
    }

    public long getItemId(int position) {
        // The id is the hash of the invoice number, so getInvoiceNum must not return null.
        return invoiceDetailsBeans.get(position).getInvoiceNum().hashCode();
    }

    /**
     * Rows are recycled through the ViewHolder tag. Text, listeners and the date calendar are
     * bound again on every call for the given index; a recycled row's text watchers are replaced,
     * not added to.
     */
    public View getView(final int index, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.invoice_chargelist_textview, null);

            holder.invoiceNo = rowView.findViewById(R.id.invoicechargelist_invoiceid);
            holder.totalAmount = rowView.findViewById(R.id.invoicechargelist_invoiceamount);
            holder.chargeAmount = rowView.findViewById(R.id.invoicechargelist_chargeamount);
            holder.dateRemitter = rowView.findViewById(R.id.invoicechargelist_dateremitter);
            holder.dateRemitterImage = rowView.findViewById(R.id.invoicechargelist_dateremitter_imageview);
            holder.referenceNo = rowView.findViewById(R.id.invoicechargelist_referenceno);
            holder.modeOfPayment = rowView.findViewById(R.id.invoicechargelist_modeofpayment);
            holder.dateCreate = rowView.findViewById(R.id.invoicechargelist_datecreated);
            holder.balanceDue = rowView.findViewById(R.id.invoicechargelist_balancedue);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.invoiceNo.setText(String.valueOf(invoiceDetailsBeans.get(index).getInvoiceNum()));
        // "##.##" shows at most two decimals and drops trailing zeros, using the device locale's
        // separator. For example, 12.50 shows "12.5" and 7.0 shows "7".
        holder.totalAmount.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(index).getTotal())));
        // Only the text before the first space of the creation value is shown.
        String[] date = String.valueOf(invoiceDetailsBeans.get(index).getDateCreated()).split(" ");
        holder.dateCreate.setText(date[0]);
        holder.balanceDue.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(index).getBalanceDue())));
        // The charge starts as the balance rounded to two places and then passed through a double.
        // So 12.5 shows "12.5" and a whole 7 shows "7.0". A charge already entered for this row
        // is shown instead. The rounding uses "." whatever the device locale, so it parses.
        double balanceDouble = Double.valueOf(String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(invoiceDetailsBeans.get(index).getBalanceDue())));
        // The old watcher is removed before setText. Otherwise, loading this row's stored value
        // would write it into the slot of the row this view was bound to before recycling.
        holder.chargeAmount.removeTextChangedListener(holder.chargeWatcher);
        holder.chargeAmount.setText(chargeValueList[index] != null ? chargeValueList[index] : String.valueOf(balanceDouble));
        // Stores the shown text back, so a first-time row's slot holds the balance string and
        // getChargeValueList reports it even if the user never edits it.
        chargeValueList[index] = String.valueOf(holder.chargeAmount.getText());
        holder.chargeAmount.addTextChangedListener(holder.chargeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text or a lone "." is stored as "0.0" instead of the raw text. Any other
                // text is stored as typed.
                if (s.length() > 0 && !String.valueOf(s).equalsIgnoreCase(".")) {
                    chargeValueList[index] = String.valueOf(s);
                } else {
                    chargeValueList[index] = "0.0";

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the busadmin and sysadmin roles (in any case) can focus, and so edit, the charge
        // field; every other role sees it read-only. An empty role skips both comparisons.
        if (!(session.getUserRole().isEmpty()) && (session.getUserRole().equalsIgnoreCase("busadmin") || (session.getUserRole().equalsIgnoreCase("sysadmin")))) {
            holder.chargeAmount.setFocusableInTouchMode(true);
            holder.chargeAmount.setFocusable(true);
        } else {
            holder.chargeAmount.setFocusableInTouchMode(false);
            holder.chargeAmount.setFocusable(false);
        }
        // A null slot shows an empty field, which clears a date left behind by the recycled row.
        holder.dateRemitter.setText(dateRemitterValueList[index]);
        // A new calendar on every bind makes the picker open at today. After a pick, the calendar
        // holds the chosen day until the row is bound again.
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date_listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                // The date is formatted as yyyy-MM-dd with the US locale, and that same string
                // goes into both the field and this row's slot.
                holder.dateRemitter.setText(sdf.format(myCalendar.getTime()));
                dateRemitterValueList[index] = (String.valueOf(holder.dateRemitter.getText()));
            }
        };
        // The icon and the date field open the same picker with the same listener, so either one
        // updates the same slot.
        holder.dateRemitterImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, date_listener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        holder.dateRemitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, date_listener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        holder.referenceNo.removeTextChangedListener(holder.referenceWatcher);
        // A null slot clears text left behind by a recycled row. The watcher below turns an
        // emptied field back into null rather than an empty string.
        holder.referenceNo.setText(referenceValueList[index]);
        holder.referenceNo.addTextChangedListener(holder.referenceWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    referenceValueList[index] = String.valueOf(s);
                } else {
                    referenceValueList[index] = null;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, paymentList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The previous bind's listener is dropped first, so the new adapter's placeholder does not
        // clear that row's mode; the row's chosen mode is then selected again.
        holder.modeOfPayment.setOnItemSelectedListener(null);
        holder.modeOfPayment.setAdapter(adapter);
        // Restores the saved mode. A null slot or an unknown value makes indexOf return -1, which
        // Math.max turns into position 0.
        holder.modeOfPayment.setSelection(Math.max(0, Arrays.asList(paymentList).indexOf(paymentModeValueList[index])));
        // Picking the "Mode of Payment" entry (any case), or nothing at all, stores null. Any
        // other pick stores its text.
        holder.modeOfPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!(parent.getItemAtPosition(position).toString().equalsIgnoreCase("Mode of Payment"))) {
                    paymentModeValueList[index] = parent.getItemAtPosition(position).toString();
                } else {
                    paymentModeValueList[index] = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                paymentModeValueList[index] = null;
            }
        });


        return rowView;
    }

    public void updateFilter() {

    }

    /**
     * The four getters return the live arrays, not copies. The caller sees later edits, and any
     * change it makes shows on the next bind.
     */
    public String[] getChargeValueList() {
        return chargeValueList;
    }

    public String[] getReferenceValueList() {
        return referenceValueList;
    }

    public String[] getPaymentModeValueList() {
        return paymentModeValueList;
    }

    public String[] getDateRemitterValueList() {
        return dateRemitterValueList;
    }

    /**
     * Stored as the row view's tag. The two watcher fields remember the listeners added at the
     * last bind, so the next bind can remove them first.
     */
    private static class ViewHolder {
        TextView invoiceNo;
        TextView totalAmount;
        EditText chargeAmount;
        EditText dateRemitter;
        ImageView dateRemitterImage;
        EditText referenceNo;
        Spinner modeOfPayment;
        TextView dateCreate;
        TextView balanceDue;
        TextWatcher chargeWatcher, referenceWatcher;
    }


}
