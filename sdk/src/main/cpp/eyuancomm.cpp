// Native part of CommSdkDrive ("Java and C++"): keeps the common params that every request to the
// SDK server carries, and hands them back as one JSON object.
#include <jni.h>

#include <cstdio>
#include <map>
#include <mutex>
#include <string>

static std::map<std::string, std::string> commParams;
static std::mutex commLock;

static std::string toStdString(JNIEnv *env, jstring value) {
    if (value == nullptr) {
        return "";
    }
    const char *chars = env->GetStringUTFChars(value, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(value, chars);
    return result;
}

static void putParam(const std::string &key, const std::string &value) {
    std::lock_guard<std::mutex> guard(commLock);
    commParams[key] = value;
}

static std::string quoteJson(const std::string &text) {
    std::string out = "\"";
    for (unsigned char c : text) {
        switch (c) {
            case '"': out += "\\\""; break;
            case '\\': out += "\\\\"; break;
            case '\n': out += "\\n"; break;
            case '\r': out += "\\r"; break;
            case '\t': out += "\\t"; break;
            default:
                if (c < 0x20) {
                    char buffer[8];
                    snprintf(buffer, sizeof(buffer), "\\u%04x", c);
                    out += buffer;
                } else {
                    out += static_cast<char>(c);
                }
        }
    }
    return out + "\"";
}

// Starts the drive for this application: the params begin with the package name.
extern "C" JNIEXPORT void JNICALL
Java_cn_evmevex_eyuancomm_comm_impl_CommSdkDrive_initSdkDrive(JNIEnv *env, jobject, jobject context) {
    jclass contextClass = env->GetObjectClass(context);
    jmethodID getPackageName = env->GetMethodID(contextClass, "getPackageName", "()Ljava/lang/String;");
    auto packageName = static_cast<jstring>(env->CallObjectMethod(context, getPackageName));
    putParam("package_name", toStdString(env, packageName));
}

extern "C" JNIEXPORT void JNICALL
Java_cn_evmevex_eyuancomm_comm_impl_CommSdkDrive_setCommParam(JNIEnv *env, jobject, jstring key, jstring value) {
    putParam(toStdString(env, key), toStdString(env, value));
}

// Every param as one JSON object of strings, e.g. {"device_id":"a1","screen":"1080x1920"}.
extern "C" JNIEXPORT jstring JNICALL
Java_cn_evmevex_eyuancomm_comm_impl_CommSdkDrive_getCommMap(JNIEnv *env, jobject) {
    std::string json = "{";
    {
        std::lock_guard<std::mutex> guard(commLock);
        for (const auto &entry : commParams) {
            if (json.size() > 1) {
                json += ",";
            }
            json += quoteJson(entry.first) + ":" + quoteJson(entry.second);
        }
    }
    json += "}";
    return env->NewStringUTF(json.c_str());
}
