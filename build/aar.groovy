// Runs at generate-sources (gmavenplus). Maven puts no AAR on a class path and has no resource
// linker, so this script:
//  1. unpacks each resolved AAR once under target/aar and puts its classes.jar (and libs/*.jar)
//     in the AAR's place among the project's resolved artifacts;
//  2. copies the libraries' res/, filtered for aapt v1;
//  3. merges the manifest (the app's plus the libraries' permissions and components);
//  4. links src/main/res with those copies through Debian's aapt against framework-res.apk, which
//     writes R for the app and for com.garbeto.common;
//  5. writes R for each library that reads its own R, and adds R and stubs/ as source roots;
//  6. points Robolectric at the linked manifest and resources (test_config.properties).
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = project.properties['android.package']
def frameworkRes = new File('/usr/share/android-framework-res/framework-res.apk')

def unzip = { File zip, File dir ->
    if (new File(dir, '.done').exists()) return
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
    new File(dir, '.done').text = ''
}

// 1. AARs -> jars
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true
def libs = []
def resolved = new LinkedHashSet()
project.artifacts.each { a ->
    if (a.type != 'aar') { resolved << a; return }
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    unzip(a.file, dir)
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort() ?: [])
    jars.eachWithIndex { File jar, int i ->
        if (!jar.exists()) return
        def j = new DefaultArtifact(a.groupId, i == 0 ? a.artifactId : "${a.artifactId}-lib$i", a.version, a.scope, 'jar',
                null, jarHandler)
        j.file = jar
        resolved << j
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
    libs << [dir: dir, pkg: pkg, name: "${a.groupId}-${a.artifactId}"]
}
project.resolvedArtifacts = resolved

// 2. Library res/ copies, filtered where aapt v1 (API 29) rejects them.
def libRes = new File(target, 'libres')
def resDirs = []
libs.each { lib ->
    def res = new File(lib.dir, 'res')
    if (!res.directory || !res.listFiles()) return
    def copy = new File(libRes, "${lib.name}/res")
    if (!new File(libRes, "${lib.name}/.done").exists()) {
        copy.deleteDir()
        res.eachFileRecurse { File f ->
            if (f.directory) return
            def out = new File(copy, res.toPath().relativize(f.toPath()).toString())
            out.parentFile.mkdirs()
            if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
            def t = f.getText('UTF-8')
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
            t = t.replaceAll(/\s*<item name="android:clipToOutline">[^<]*<\/item>/, '')
            t = t.replaceAll(/\s*<color name="[^"]+">@android:color\/system_[^<]*<\/color>/, '')
            t = t.replaceAll(/\s+[\w:]+="@android:dimen\/system_app_widget_[^"]*"/, '')
            out.setText(t, 'UTF-8')
        }
        new File(libRes, "${lib.name}/.done").text = ''
    }
    resDirs << copy
}

// 3. Merged manifest: the app's, plus the libraries' permissions and application children.
def parser = { new groovy.xml.XmlParser(false, false) }
def appManifest = parser().parse(new File(base, 'src/main/AndroidManifest.xml'))
def application = appManifest.application[0]
def seen = [] as Set
appManifest.children().each { if (it instanceof Node && it.attribute('android:name')) seen << it.name() + it.attribute('android:name') }
application.children().each { if (it instanceof Node) seen << it.name() + it.attribute('android:name') }
def clean
clean = { Node n ->
    n.attributes().keySet().findAll { it.toString().startsWith('tools:') }.each { n.attributes().remove(it) }
    n.attributes().each { k, v -> if (v instanceof String) n.attributes()[k] = v.replace('${applicationId}', appPackage) }
    n.children().each { if (it instanceof Node) clean(it) }
}
libs.each { lib ->
    def m = parser().parse(new File(lib.dir, 'AndroidManifest.xml'))
    m.children().findAll { it instanceof Node && it.name() in ['uses-permission', 'permission'] }.each { p ->
        def key = p.name() + p.attribute('android:name').replace('${applicationId}', appPackage)
        if (seen.add(key)) { clean(p); appManifest.children().add(appManifest.children().indexOf(application), p) }
    }
    m.application[0]?.children()?.findAll { it instanceof Node }?.each { c ->
        if (seen.add(c.name() + c.attribute('android:name'))) { clean(c); application.append(c) }
    }
}
def androidDir = new File(target, 'android'); androidDir.mkdirs()
def merged = new File(androidDir, 'AndroidManifest.xml')
def writeManifest = {
    def sw = new StringWriter()
    def printer = new groovy.xml.XmlNodePrinter(new PrintWriter(sw), '    ')
    printer.preserveWhitespace = true
    printer.print(appManifest)
    merged.setText('<?xml version="1.0" encoding="utf-8"?>\n' + sw, 'UTF-8')
}
writeManifest()

// 4. aapt link. Attributes the API-29 framework does not know are dropped from the merged manifest.
def rDir = new File(target, 'generated-sources/r'); rDir.deleteDir(); rDir.mkdirs()
def symbols = new File(androidDir, 'symbols'); symbols.mkdirs()
def apk = new File(androidDir, 'resources.ap_')
def runAapt = {
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', merged.path,
               '-I', frameworkRes.path, '-J', rDir.path, '--output-text-symbols', symbols.path, '-F', apk.path,
               '--extra-packages', 'com.garbeto.common', '-S', new File(base, 'src/main/res').path]
    resDirs.each { cmd += ['-S', it.path] }
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = p.inputStream.text
    [p.waitFor(), out]
}
def (code, output) = runAapt()
for (int tries = 0; code != 0 && tries < 20; tries++) {
    def unknown = (output =~ /No resource identifier found for attribute '(\w+)' in package 'android'/).collect { it[1] } as Set
    if (!unknown || !output.contains(merged.name)) break
    def drop
    drop = { Node n ->
        unknown.each { n.attributes().remove('android:' + it) }
        n.children().each { if (it instanceof Node) drop(it) }
    }
    drop(appManifest)
    writeManifest()
    (code, output) = runAapt()
}
if (code != 0) throw new IllegalStateException("aapt failed:\n$output")

// 5. Library R classes from each library's own R.txt, with the ids of the linked table.
def finalIds = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^int (\w+) (\w+) (0x[0-9a-f]+)$/
    if (m) finalIds["${m[0][1]}/${m[0][2]}"] = m[0][3]
}
def byPackage = [:].withDefault { [] }
libs.each { lib ->
    def rtxt = new File(lib.dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0 && lib.pkg != appPackage) byPackage[lib.pkg] << rtxt
}
byPackage.each { pkg, files ->
    // Library R.txt files carry placeholder ids; a styleable's attrs are named by its index fields
    // (Name_attr, Name_android_attr), framework attrs keep their literal ids.
    def types = [:].withDefault { new LinkedHashMap() }
    files.each { File rtxt ->
        def arrays = [:]
        def fields = [:].withDefault { [] }
        rtxt.eachLine { line ->
            def arr = line =~ /^int\[\] styleable (\w+) \{(.*)\}$/
            if (arr) {
                arrays[arr[0][1]] = arr[0][2].split(',')*.trim().findAll { it }.collect { Long.decode(it) }
                return
            }
            def m = line =~ /^int (\w+) (\w+) (\S+)$/
            if (!m) return
            def (type, name, value) = [m[0][1], m[0][2], m[0][3]]
            if (type == 'styleable') fields[name] << Integer.parseInt(value)
            else types[type][name] = 'int:' + (finalIds["$type/$name"] ?: value)
        }
        arrays.each { array, ids ->
            def attrs = fields.findAll { f, v -> f.startsWith(array + '_') && arrays.keySet().findAll { f.startsWith(it + '_') }.max { it.length() } == array }
            def idOf = { String field, int index ->
                def attr = field.substring(array.length() + 1)
                ids[index] != 0L ? ids[index] : Long.decode(finalIds["attr/$attr"] ?: '0')
            }
            def sorted = attrs.collect { f, v -> idOf(f, v[0]) }.sort()
            types['styleable'][array] = 'int[]:{ ' + sorted.collect { String.format('0x%08x', it) }.join(', ') + ' }'
            attrs.each { f, v -> types['styleable'][f] = 'int:' + sorted.indexOf(idOf(f, v[0])) }
        }
    }
    def sb = new StringBuilder("package $pkg;\n\npublic final class R {\n")
    types.each { type, fields ->
        sb << "    public static final class $type {\n"
        fields.each { name, v ->
            def (kind, value) = [v.substring(0, v.indexOf(':')), v.substring(v.indexOf(':') + 1)]
            sb << "        public static final $kind $name = $value;\n"
        }
        sb << "    }\n"
    }
    sb << "}\n"
    def out = new File(rDir, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = sb.toString()
}
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

// 6. Robolectric reads these three keys from the test class path.
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${merged.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=$appPackage\n"
