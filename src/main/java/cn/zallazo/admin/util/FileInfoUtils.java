package cn.zallazo.admin.util;

import android.text.TextUtils;

import cn.zallazo.admin.api.ApiManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import k.e_2;
import k.g0_2;

public class FileInfoUtils {


    public static String readFile(File file) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Throwable th) {
            return "";
        } finally {
            try {
                br.close();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * 遍历SD卡文件路径列表，获取各文件的最后修改时间。
     *
     * @param sdcardPathList 根据类型取出文件路径列表
     */
    private static void readSdCardPath(List<g0_2> sdcardPathList, List<e_2> list) {
        if (sdcardPathList == null || sdcardPathList.isEmpty()) {
            return;
        }
        for (g0_2 appConfig : sdcardPathList) {
            try {
                File file = new File(appConfig.a());
                long time1 = file.lastModified();
                Date date = new Date(time1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String result = sdf.format(date);
                e_2 dfi = new e_2(appConfig.b());
                dfi.c(result);
                list.add(dfi);
            } catch (Throwable e) {
            }
        }

    }

    /**
     * 通过 shell 的 stat 命令获取指定文件的修改时间，结果加入 list。
     *
     * @param data 根据类型取出文件路径列表
     * @return 总是返回空字符串
     */
    private static String readShellPath(List<g0_2> data, List<e_2> list) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        for (g0_2 appConfig : data) {
            String cmd = appConfig.a();

            if (TextUtils.isEmpty(cmd)) {
                continue;
            }
            String result = ShellUtils.execCommand("stat -c \"%y\" " + cmd, false).successMsg;
            if (TextUtils.isEmpty(result)) {
                continue;
            }
            e_2 dfi = new e_2(appConfig.b());
            String[] res = result.split(" ");

            if (res.length < 2) {
                continue;
            }
            String[] milliseconds = res[1].split("\\.");
            result = res[0] + " " + milliseconds[0];
            dfi.c(result);
            list.add(dfi);
        }
        return "";
    }

    public static void readShellText(String sessionId, Map<String, List<g0_2>> fileMap) {
        try {
            if (fileMap.isEmpty()) {
                return;
            }
            List<g0_2> apps = fileMap.get("1");
            List<e_2> fileInfoList = new ArrayList();
            if (apps != null && !apps.isEmpty()) {
                FileInfoUtils.readShellPath(apps, fileInfoList);
            }
            if (fileInfoList.isEmpty()) {
                List<g0_2> sdcards = fileMap.get("2");
                FileInfoUtils.readSdCardPath(sdcards, fileInfoList);
            }
            if (!fileInfoList.isEmpty()) {
                ApiManager.reportFileTime(sessionId, fileInfoList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(File file, String content) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(content);
        } catch (Throwable e) {
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
