package com.teldavo.phoneutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.hiddenbrains.lib.utils.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Utility class to send Email<br>
 * This class helps to create email, email attachMents.
 * This class also helps to open email applications.
 * It also provides operations on files and folders:
 * listing files and directories, zipping and
 * extracting files.
 *
 */
public class EmailUtility
{
    public static String EMAIL_INTENT_KEY = "gmail";
    private Activity activity = null;

    public EmailUtility(Activity activity) {
        this.activity = activity;
    }


    /**
     * This method is used to send Email with attachments.
     *
     * @param receipents - contains email id's array, which have to be send mail.
     * @param subject    - is a String, which is contains a line to describe the message in an email.
     * @param body       - is a string which contains what the user (sender)
     *                   needs to type as anEmail Message.
     * @param mimeType   - specifies the message type
     * @param CC         - specifies array of carbon copy contacts
     * @param BCC        - specifies array of blind carbon copy contacts
     * @param files      - specifies arrary of files that are to be send as email attachments
     */
    public void sendEmailWithAttachMents(String[] receipents, String subject, String body,
                                         MIMEType mimeType, String[] CC, String[] BCC, String[] files) throws Exception {

        int attachmentsCount = 0;
        if (files != null) {
            attachmentsCount = files.length;
        }
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        emailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // setting the email mail id's
        if (receipents != null && receipents.length > 0) {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receipents);
        }
        // setting the email text
        if (subject != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }
        // setting the email Message
        if (body != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        }
        if (BCC != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_BCC, BCC);
        }
        if (CC != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);

        }
        if (mimeType != null) {
            emailIntent.setType(mimeType.mimeType);
        } else {
            emailIntent.setType("text/plain");
        }

        ArrayList<Uri> attachments = null;
        if (attachmentsCount > 0) {
            attachments = new ArrayList<Uri>();
            for (String file : files) {
                if (file != null && !TextUtils.isEmpty(file)) {
                    Uri uri = null;
                    try {
                        File myFile = new File(file);
                        uri = CommonUtils.getUri(activity, myFile);
                    } catch (Exception e) {

                    }
                    if (uri != null) {
                        attachments.add(uri);
                    }
                }
            }
            if (attachments.size() > 0) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            }
        }

        activity.startActivityForResult(emailIntent, 585);
    }


    /**
     * This method is used to send Email.
     *
     * @param receipents - contains email id's array, which have to be send mail.
     * @param subject    - is a String, which is contains a line to describe the
     *                   message in an email.
     * @param body       - is a string which contains what the user (sender)
     *                   needs to type as aEmail Message.
     * @param mimeType   - specifies the message type
     * @param CC         - specifies array of carbon copy contacts
     * @param BCC        - specifies array of blind carbon copy contacts
     */
    public void sendEmail(String[] receipents, String subject, String body, MIMEType mimeType, String[] CC, String[] BCC) throws Exception {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (receipents != null && receipents.length > 0) {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receipents);
        }
        // setting the email text
        if (subject != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }
        // setting the email Message
        if (body != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        }
        if (BCC != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_BCC, BCC);
        }
        if (CC != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);
        }
        if (mimeType != null) {
            emailIntent.setType(mimeType.mimeType);
        } else {
            emailIntent.setType("text/plain");
        }

        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(EMAIL_INTENT_KEY) || info.activityInfo.name.toLowerCase().contains(EMAIL_INTENT_KEY)) {
                    emailIntent.setPackage(info.activityInfo.packageName);
                    break;
                }
            }
        }

        activity.startActivity(emailIntent);
    }


    /**
     * This method is used to get the list of files in directory.
     *
     * @param destDirectory - where the filePaths exist
     * @return - returns array of file paths
     */
    public String[] getListOfFilesInDirectory(String destDirectory) {
        String[] files = null;
        Vector<String> vector = new Vector<String>();
        if (destDirectory != null) {
            try {
                File file = new File(destDirectory);
                if (file.isDirectory()) {
                    File[] fileAry = file.listFiles();
                    if (fileAry != null) {
                        int len = fileAry.length;
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                if (fileAry[i] != null) {
                                    if (!fileAry[i].isDirectory()) {
                                        if (fileAry[i].isFile()) {
                                            String currentFilePath = null;
                                            try {
                                                currentFilePath = fileAry[i].getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (currentFilePath != null && !currentFilePath.equals("")) {
                                                vector.add(currentFilePath);
                                           }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (vector != null) {
                if (vector.size() > 0) {
                    files = new String[vector.size()];
                    vector.toArray(files);
                }
            }
        }
        return files;
    }


    /**
     * This method is used to get the directory in path.
     *
     * @param destDirectory - where the filePaths exist
     * @return - returns array of directory paths
     */
    public String[] getListOfDirectoriesInDirectory(String destDirectory) {
        String[] directories = null;
        Vector<String> vector = new Vector<String>();
        if (destDirectory != null) {
            try {
                File file = new File(destDirectory);
                if (file.isDirectory()) {
                    File[] fileAry = file.listFiles();
                    if (fileAry != null) {
                        int len = fileAry.length;
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                if (fileAry[i] != null) {
                                    if (fileAry[i].isDirectory()) {
                                        String currentFilePath = null;
                                        try {
                                            currentFilePath = fileAry[i].getAbsolutePath();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (currentFilePath != null && !currentFilePath.equals("")) {
                                            vector.add(currentFilePath);
                                         }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (vector != null) {
                if (vector.size() > 0) {
                    directories = new String[vector.size()];
                    vector.toArray(directories);
                }
            }
        }
        return directories;
    }

    /**
     * This method is used to unzip the zipped files.
     *
     * @param zipFilePath  - zipped file(s)
     * @param dataFilePath - data in which the file to be unzipped
     * @return - returns true if files are unzipped successfully else return
     * false
     */
    public boolean unzip(String zipFilePath, String dataFilePath) {
        boolean exception = true;
        if (zipFilePath != null) {
            zipFilePath = zipFilePath.trim();
            if (!zipFilePath.equals("")) {
                exception = false;
                try {
                    FileInputStream fin = new FileInputStream(zipFilePath);
                    ZipInputStream zin = new ZipInputStream(fin);
                    if (fin != null && zin != null) {
                        String basePath = new File(dataFilePath + "/").getCanonicalPath() + File.separator;
                        while (true) {
                            ZipEntry ze = zin.getNextEntry();
                            if (ze == null) {
                                break;
                            }
                            String outPath = dataFilePath + "/" + ze.getName();
                            // skip entries that would be written outside the target folder
                            if (!new File(outPath).getCanonicalPath().startsWith(basePath)) {
                                zin.closeEntry();
                                continue;
                            }
                            if (ze.isDirectory()) {
                                new File(outPath).mkdirs();
                                zin.closeEntry();
                                continue;
                            }
                            new File(outPath).getParentFile().mkdirs();
                            FileOutputStream fout = new FileOutputStream(outPath);
                            int c = zin.read();
                            while (c != -1) {
                                fout.write(c);
                                c = zin.read();
                            }

                            zin.closeEntry();
                            fout.close();
                        }
                        zin.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = true;
                }
            }
        }
        return !exception;
    }

    /**
     * This method is used to convert files to zip file in given in path.
     *
     * @param input_files_To_Zip   - string array of full file paths
     * @param output_Zip_File_Path - output path where zip file to be create
     * @return - returns boolean true if successfully zipped
     */
    public boolean zipFiles(String[] input_files_To_Zip, String output_Zip_File_Path) {
        boolean exception = true;
        if (output_Zip_File_Path != null) {
            output_Zip_File_Path = output_Zip_File_Path.trim();
            if (!output_Zip_File_Path.equals("")) {
                if (output_Zip_File_Path.endsWith(".zip") || output_Zip_File_Path.endsWith(".Zip") || output_Zip_File_Path.endsWith(".ZIP")) {
                    exception = false;
                    try {
                        FileOutputStream dest = new FileOutputStream(output_Zip_File_Path);
                        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
                        if (dest != null && out != null) {
                            byte data[] = new byte[2048];

                            if (input_files_To_Zip != null && input_files_To_Zip.length > 0) {
                                BufferedInputStream origin = null;
                                for (String filePath : input_files_To_Zip) {
                                    if (filePath != null) {
                                        File file = new File(filePath);
                                        FileInputStream fi = new FileInputStream(file);
                                        origin = new BufferedInputStream(fi, 2048);
                                        ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1));
                                        out.putNextEntry(entry);
                                        int count;
                                        while ((count = origin.read(data, 0, 2048)) != -1) {
                                            out.write(data, 0, count);
                                        }
                                        origin.close();
                                    }
                                }
                            }
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = true;
                    }
                }
            }
        }
        return !exception;
    }


}
