/*
 * Parses a CRLF-separated telegram either into one-time-password delivery data or into a table of
 * account rows. The lines first go to a helper chosen by the static queryType. In that helper,
 * lines starting with tag 0 or 6 set the result's serverCode and extraCode, and every other line
 * becomes an OtpMediaInfo whose phone and email lists are turned into MediaUri entries. parse then
 * checks the first line after the code lines: a tag 4 or 5 there fills data.receiveOTPList, and
 * anything else fills data.userAccount with one row per line. Either branch can overwrite the
 * shared ACCInfo check code, and the nested Parcelable types write -1 for null lists.
 */
package com.drateto.securities.tpparser;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.object.ACCInfo;

import java.util.ArrayList;

public class W7014 extends TpParser
{
    /**
     * Static and shared by every instance, so it must be set before parse is called; it defaults
     * to personalId.
     */
    public static QueryType queryType = QueryType.personalId;


    /**
     * Always returns a new mutable list; null or empty input gives an empty list rather than null.
     */
    private ArrayList<String> toList(String[] lst){
        if(lst == null || lst.length == 0)
        {return new ArrayList<String>();}
            ArrayList<String> list = new ArrayList<>();
            for (String item : lst) {
                list.add(item);
            }
        return list;
    }
    /**
     * Every line not starting with "|>0" or "|>6", blank lines included, adds one OtpMediaInfo to
     * the result.
     */
    private void parseAccountLines(String[] lines, W7014Result result){
        if(lines == null || lines.length == 0){
            return;
        }
        for (int i =0; i < lines.length; i ++){
            if(lines[i].startsWith("|>0") || lines[i].startsWith("|>6")){
                parseResultTag(lines[i], result);
            }else{
                result.addMediaInfo(parseOtpMediaInfo(lines[i]));
            }
        }
    }
    private String[][] parsePersonalLines(String[] lines, W7014Result result){
        String[][] res = new String[lines.length][7];
        if(lines == null || lines.length == 0){
            return res;
        }

        // Same dispatch as parseAccountLines: result-code lines update the codes, and all other
        // lines become media entries.
        for (int i =0; i < lines.length; i ++){
            if(lines[i].startsWith("|>0") || lines[i].startsWith("|>6")){
                parseResultTag(lines[i], result);
            }else{
                result.addMediaInfo(parseOtpMediaInfo(lines[i]));
            }
        }
        return res;
    }
    private void buildMediaUris(OtpMediaInfo mediaInfo){
        if(mediaInfo == null){
            return;
        }
        // Each MediaUri carries the owner's key; phones are added before emails, each in the order
        // they were sent.
        String ownerKey = mediaInfo.key;
        if(mediaInfo.hasPhoneNumbers()){
            for (String phone : mediaInfo.phoneNumbers) {
                MediaUri mediaUri = new MediaUri(phone, ownerKey, MediaType.phone);
                mediaInfo.mediaUris.add(mediaUri);
            }
        }
        if(mediaInfo.hasEmailAddresses()){
            for (String email : mediaInfo.emailAddresses) {
                MediaUri mediaUri = new MediaUri(email, ownerKey, MediaType.email);
                mediaInfo.mediaUris.add(mediaUri);
            }
        }
    }
    /**
     * Example: "|>0OK|>6X" splits into "", "0OK" and "6X", giving serverCode "OK" and extraCode
     * "X"; a repeated tag keeps the last value.
     */
    private void parseResultTag(String line, W7014Result result){
        String[] parts = line.split("[|]>");
        for (String part : parts) {
            if(part.startsWith("0")){
                result.serverCode = part.substring(1);
            }else if (part.startsWith("6")){
                result.extraCode = part.substring(1);
            }
        }
    }
    private OtpMediaInfo parseOtpMediaInfo(String line){
        OtpMediaInfo res = new OtpMediaInfo();
        String[] parts = line.split("[|]>");
        for (String part : parts) {
            if(part.startsWith("1")){
                res.name = part.substring(1);
            }else if(part.startsWith("2")){
                res.description = part.substring(1);
            }else if(part.startsWith("3")){
                res.value = part.substring(1);
            }else if(part.startsWith("4")){
                // Tags 4 and 5 hold comma-separated lists, e.g. "40911,0922" gives two phone
                // numbers. A bare "4" gives a list holding one empty string, which still counts as
                // having phone numbers.
                res.phoneNumbers =  toList(part.substring(1).split(","));
            }else if (part.startsWith("5")){
                res.emailAddresses = toList(part.substring(1).split(","));
            }else if (part.startsWith("7")){
                res.key = part.substring(1);
            }
        }
        // Runs after every part is read, so the tag 7 key reaches the URIs wherever it sits on the
        // line.
        buildMediaUris(res);
        return res;
    }
    @Override
    public boolean parse(Context c, TPTelegramData data, String body)
    {
        // A null or empty body leaves data untouched, yet parse still reports success.
        if (body != null && body.length() > 0)
        {
            String[] lines = body.split("\r\n");
            W7014Result result = new W7014Result();
            if(queryType == QueryType.personalId){
                parsePersonalLines(lines, result);
            }else if (queryType == QueryType.accountNumber){
                parseAccountLines(lines, result);
            }
            // The first line carries the result code, and an optional second line starting with
            // tag 6 carries the extra code. Content therefore starts at index 2 when that second
            // line exists and at index 1 otherwise.
            int parseIndex = lines.length > 1 && lines[1].startsWith("|>6") ? 2: 1;

            // A tag 4 or 5 on the first content line selects the OTP list branch; otherwise the
            // rows branch is taken.
            if (lines.length > parseIndex && (lines[parseIndex].startsWith("|>4") || lines[parseIndex].startsWith("|>5")))
            {

                ArrayList<String> otpList = new ArrayList<>();

                // All lines are walked, including the code lines, so a tag 6 line reaches the else
                // branch and its value is added to otpList with its tag still attached.
                for (int i = 0; i < lines.length; i++)
                {

                    if (lines[i].startsWith("|>0"))
                    {
                        // replace strips every "|>0", not only the leading one. For example,
                        // "|>0OK|>4A" becomes "OK|>4A", which sets the check code to "OK" and adds
                        // "4A" with its tag still attached.
                        String rest = lines[i].replace("|>0", "").trim();

                        if (rest.contains("|>"))
                        {
                            String[] values = rest.split("[|]>");
                            ACCInfo.getInstance().ServerCHKCODE = values[0].trim();
                            otpList.add(values[1].trim());
                        }
                        else
                        {
                            ACCInfo.getInstance().ServerCHKCODE = rest.trim();
                        }
                    }
                    else
                    {
                        String rest = lines[i].substring(lines[i].indexOf("|>") + 2).trim();

                        if (rest.contains("|>"))
                        {
                            String[] values = rest.split("[|]>");

                            for (int k = 0; k < values.length; k++)
                            {
                                otpList.add(values[k]);
                            }

                        }
                        else
                        {
                            otpList.add(rest);
                        }
                    }

                }

                data.receiveOTPList = otpList;
            }
            else
            {
                // Eight columns indexed by tag digits 0 to 7. A column stays null when its tag is
                // absent from the line, and every line, code lines included, gets a row.
                String[][] rows = new String[lines.length][8];

                for (int i = 0; i < lines.length; i++)
                {
                    // Lines beginning with "|>" produce an empty first field, which matches no
                    // tag.
                    String[] fields = lines[i].split("[|]>");

                    for (int k = 0; k < fields.length; k++)
                    {
                        if (fields[k].startsWith("0"))
                        {
                            // Tag 0 also overwrites the shared check code, so the last line
                            // carrying it wins.
                            ACCInfo.getInstance().ServerCHKCODE = fields[k].substring(1, fields[k].length()).trim();
                            rows[i][0] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("6"))
                        {
                            rows[i][6] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("1"))
                        {
                            rows[i][1] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("2"))
                        {
                            rows[i][2] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("3"))
                        {
                            rows[i][3] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("4"))
                        {
                            rows[i][4] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("5"))
                        {
                            rows[i][5] = fields[k].substring(1, fields[k].length()).trim();
                        }
                        else if (fields[k].startsWith("7"))
                        {
                            rows[i][7] = fields[k].substring(1, fields[k].length()).trim();
                        }
                    }

                }

                data.userAccount = rows;
            }


            // Set on both branches; checkCode comes from the result's serverCode, which stays null
            // when no line starts with "|>0".
            data.tp = result;
            data.checkCode = result.serverCode;
        }

        return true;
    }


    /**
     * Carries the parsed codes and media entries across Parcel boundaries.
     */
    public static class W7014Result implements Parcelable{

        public String serverCode;
        public String extraCode;
        public ArrayList<OtpMediaInfo> mediaInfos;


        /**
         * Reads fields in exactly the order writeToParcel writes them: two strings, a size marker,
         * then the typed list. Changing one side requires changing the other.
         */
        public W7014Result(Parcel in) {
            serverCode = in.readString();
            extraCode = in.readString();
            // The marker only distinguishes a null list (-1); createTypedArrayList reads its own
            // length.
            if (in.readInt() == -1) {
                mediaInfos = null;
            } else {
                mediaInfos = in.createTypedArrayList(OtpMediaInfo.CREATOR);
            }
        }

        public static final Creator<W7014Result> CREATOR = new Creator<W7014Result>() {
            @Override
            public W7014Result createFromParcel(Parcel in) {
                return new W7014Result(in);
            }

            @Override
            public W7014Result[] newArray(int size) {
                return new W7014Result[size];
            }
        };

        /**
         * Starts with an empty list so addMediaInfo can append without a null check.
         */
        public W7014Result() {
            this.mediaInfos = new ArrayList<>();
        }
        public void addMediaInfo(OtpMediaInfo info){
            mediaInfos.add(info);
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverCode);
            dest.writeString(extraCode);
            // Writing -1 keeps a null list distinct from an empty one after unparcelling.
            if(mediaInfos == null){
                dest.writeInt(-1);
            }else{
                dest.writeInt(mediaInfos.size());
                dest.writeTypedList(mediaInfos);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Selects which line helper parse runs before building its output.
     */
    public enum QueryType{
        personalId,
        accountNumber
    }
    public enum  MediaType{
        phone,
        email
    }
    /**
     * One contact line: text fields from tags 1, 2, 3 and 7, phone and email lists from tags 4 and
     * 5, and the MediaUri entries derived from them.
     */
    public static class OtpMediaInfo implements Parcelable {
        public String name;
        public String description;
        public String value;
        public ArrayList<String> phoneNumbers;
        public ArrayList<String> emailAddresses;
        public ArrayList<MediaUri> mediaUris;
        public String key;

        /**
         * Lists start empty, so parsing and the has checks never see null unless a parcel restores
         * one.
         */
        public OtpMediaInfo(){
            this.phoneNumbers = new ArrayList<>();
            this.emailAddresses = new ArrayList<>();
            this.mediaUris  = new ArrayList<>();
        }



        /**
         * Must mirror writeToParcel field for field: name, description, value, phones, emails,
         * URIs, key.
         */
        public OtpMediaInfo(Parcel in) {
            name = in.readString();
            description = in.readString();
            value = in.readString();
            if (in.readInt() == -1) {
                phoneNumbers = null;
            } else {
                phoneNumbers = new ArrayList<String>();
                // readList fills the list created just above; String elements need no custom class
                // loader.
                in.readList(phoneNumbers, String.class.getClassLoader());
            }
            if (in.readInt() == -1) {
                emailAddresses = null;
            } else {
                emailAddresses = new ArrayList<String>();
                in.readList(emailAddresses, String.class.getClassLoader());
            }
            if (in.readInt() == -1) {
                mediaUris = null;
            } else {
                mediaUris = in.createTypedArrayList(MediaUri.CREATOR);
            }
            key = in.readString();
        }

        public boolean hasEmailAddresses(){
            return emailAddresses != null && !emailAddresses.isEmpty();
        }
        public boolean hasPhoneNumbers(){
            return phoneNumbers != null && !phoneNumbers.isEmpty();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(value);
            // Each list is preceded by its size, or by -1 for null, which the Parcel constructor
            // checks before reading.
            if (phoneNumbers == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(phoneNumbers.size());
                dest.writeList(phoneNumbers);
            }
            if (emailAddresses == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(emailAddresses.size());
                dest.writeList(emailAddresses);
            }
            if (mediaUris == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(mediaUris.size());
                dest.writeTypedList(mediaUris);
            }
            dest.writeString(key);
        }

        @Override
        public int describeContents() {
            return 0;
        }



        public static final Creator<OtpMediaInfo> CREATOR = new Creator<OtpMediaInfo>() {
            @Override
            public OtpMediaInfo createFromParcel(Parcel in) {
                return new OtpMediaInfo(in);
            }

            @Override
            public OtpMediaInfo[] newArray(int size) {
                return new OtpMediaInfo[size];
            }
        };
    }
    /**
     * One deliverable address with its channel type and the key of the entry it came from.
     */
    public static class MediaUri implements Parcelable{
        public String address;
        public MediaType mediaType;
        public String ownerKey;

        public MediaUri(String address, String ownerKey, MediaType mediaType) {
            this.address = address;
            this.mediaType = mediaType;
            this.ownerKey = ownerKey;
        }

        public MediaUri(Parcel in) {
            address = in.readString();
            // The enum travels as a Serializable, matching writeSerializable below.
            mediaType = (MediaType) in.readSerializable();
            ownerKey = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(address);
            dest.writeSerializable(mediaType);
            dest.writeString(ownerKey);
        }

        @Override
        public int describeContents() {
            return 0;
        }



        public static final Creator<MediaUri> CREATOR = new Creator<MediaUri>() {
            @Override
            public MediaUri createFromParcel(Parcel in) {
                return new MediaUri(in);
            }

            @Override
            public MediaUri[] newArray(int size) {
                return new MediaUri[size];
            }
        };
    }

}
